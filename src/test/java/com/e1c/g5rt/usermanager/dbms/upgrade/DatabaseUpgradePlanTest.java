/*
 * Checks the rules the plan and its builder enforce. Skip and backport updates refuse the patch
 * kinds they can't hold, and patch names may not repeat. The expected version and the "can apply"
 * answers follow the number of updates, and a version above the plan is accepted only after a
 * forward-compatibility fence.
 */
package com.e1c.g5rt.usermanager.dbms.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class DatabaseUpgradePlanTest {
  private final IPatchAction nothing = context -> { };

  @Test
  void updatesAndBuilderRefuse() {
    // A skip holds no patches.
    assertThrows(IllegalStateException.class, () -> DatabaseVersionUpdate.skip().addPatch("A"));
    // A backport refuses both a query name and a plain action; it takes only backport actions,
    // such as InsertItem.
    assertThrows(IllegalStateException.class, () -> DatabaseVersionUpdate.backport().addPatch("A"));
    assertThrows(IllegalStateException.class, () -> DatabaseVersionUpdate.backport().addPatch(nothing));
    // Patches are equal by name, so one update can't hold the same name twice.
    assertThrows(IllegalArgumentException.class, () -> DatabaseVersionUpdate.create().addPatch("A").addPatch("A"));

    final DatabaseUpgradePlan.Builder builder = DatabaseUpgradePlan.builder()
        .nextUpdate(DatabaseVersionUpdate.create().addPatch("A"))
        .forwardCompatibilityFence();
    assertThrows(IllegalArgumentException.class, () -> builder.nextUpdate(DatabaseVersionUpdate.create().addPatch("A")));
    // A builder takes only one fence.
    assertThrows(IllegalStateException.class, builder::forwardCompatibilityFence);
  }

  @Test
  void planComparesVersions() {
    final DatabaseVersionUpdate second = DatabaseVersionUpdate.create().addPatch(nothing);
    final DatabaseUpgradePlan plan = DatabaseUpgradePlan.builder()
        .nextUpdate(DatabaseVersionUpdate.skip())
        .nextUpdate(second)
        .build();

    // The skip counts as a version, so two updates give expected version 2.
    assertEquals(2, plan.getExpectedVersion());
    assertTrue(plan.canApply(1));
    // From version 1 only the second update is left.
    assertEquals(List.of(second), plan.getUnappliedUpdates(1));
    assertFalse(plan.canApply(2));
    // Asking for pending updates at the expected version is an error rather than an empty list.
    assertThrows(IllegalArgumentException.class, () -> plan.getUnappliedUpdates(2));
    // Without a fence, a database newer than the plan is refused outright.
    assertThrows(IllegalArgumentException.class, () -> plan.canApply(3));
    assertThrows(IllegalArgumentException.class, () -> plan.cantApplyButForwardCompatible(3));
  }

  @Test
  void fenceAcceptsNewerDatabase() {
    final DatabaseUpgradePlan plan = DatabaseUpgradePlan.builder()
        .nextUpdate(DatabaseVersionUpdate.skip())
        .nextUpdate(DatabaseVersionUpdate.backport().addPatch(new DatabaseUpgradeServiceTest.InsertItem("FIX-1")))
        .forwardCompatibilityFence()
        .build();

    // Version 1 equals the plan's version here, because the backport adds none, so it is not
    // "newer".
    assertFalse(plan.cantApplyButForwardCompatible(1));
    // Version 2 is above the plan, and the fence makes it accepted.
    assertTrue(plan.cantApplyButForwardCompatible(2));
  }
}
