/*
 * Describes one version step of an upgrade plan as an ordered set of patches. An update can be a
 * normal step, a backport step or an unmodifiable skip step. SQL patches come from query names and
 * code patches from IPatchAction objects. Backport steps accept only IBackportPatchAction, which
 * is wrapped in BackportPatchAction. Every addition goes through one private addPatch that
 * enforces modifiability and uniqueness.
 */
package com.e1c.g5rt.usermanager.dbms.upgrade;

import com.e1c.annotations.Nonnull;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public final class DatabaseVersionUpdate {

  /**
   * Insertion order is kept, and getAllPatches returns patches in the order they were added.
   */
  private final LinkedHashSet<DatabasePatch> patches;

  /**
   * This is false only for skip() updates, which makes every addPatch call on them throw.
   */
  private final boolean modifiable;

  /**
   * Backport updates refuse SQL patches and require code actions that carry an update id.
   */
  private final boolean backportUpdate;

  @Nonnull
  public static DatabaseVersionUpdate skip() {
    final LinkedHashSet<DatabasePatch> patches = new LinkedHashSet<>();
    // Each call creates a new NoopPatchAction, which uses identity equality. So two skip() results
    // hold unequal patches and are themselves unequal.
    patches.add(new CodeDatabasePatch(new NoopPatchAction()));
    return new DatabaseVersionUpdate(false, patches, false);
  }

  @Nonnull
  public static DatabaseVersionUpdate create() {
    return new DatabaseVersionUpdate(true, new LinkedHashSet<>(), false);
  }

  @Nonnull
  public static DatabaseVersionUpdate backport() {
    return new DatabaseVersionUpdate(true, new LinkedHashSet<>(), true);
  }

  DatabaseVersionUpdate(boolean modifiable, LinkedHashSet<DatabasePatch> patches, boolean backportUpdate) {
    this.modifiable = modifiable;
    this.patches = patches;
    this.backportUpdate = backportUpdate;
  }

  @Nonnull
  public DatabaseVersionUpdate addPatch(final String queryName) {
    final SqlDatabasePatch patch = new SqlDatabasePatch(queryName);
    // Scripts cannot be used in backport updates because the once-only record in backport_updates
    // comes from IBackportPatchAction.updateId().
    if (backportUpdate) {
      throw new IllegalStateException(
              "Unsupported backport patching directly via scripts. Use addPatch(IBackportPatchAction action)");
    }
    addPatch(patch);
    return this;
  }

  @Nonnull
  public DatabaseVersionUpdate addPatch(final IPatchAction action) {
    IPatchAction patchAction = action;
    if (backportUpdate) {
      // In a backport update an action without an id is rejected. An action with an id is wrapped
      // so it is applied at most once per update id.
      if (action instanceof IBackportPatchAction backportAction) {
        patchAction = new BackportPatchAction(backportAction);
      }
      else {
        throw new IllegalStateException("No unique name for backport update");
      }
    }
    addPatch(new CodeDatabasePatch(patchAction));
    return this;
  }

  @Nonnull
  public List<DatabasePatch> getAllPatches() {
    return List.copyOf(patches);
  }

  public boolean isBackportUpdate() {
    return backportUpdate;
  }

  public boolean isSkip() {
    // An update counts as a skip when it has no patches or exactly one code patch whose action is
    // the no-op. A create() with nothing added is therefore a skip.
    if (patches.size() > 1) {
      return false;
    }
    if (patches.isEmpty()) {
      return true;
    }
    DatabasePatch firstPatch = patches.iterator().next();
    return firstPatch instanceof CodeDatabasePatch codePatch && codePatch.getPatchAction() instanceof NoopPatchAction;
  }

  private void addPatch(@Nonnull final DatabasePatch patch) {
    if (!modifiable) {
      throw new IllegalStateException("current DatabaseVersionUpdate is not modifiable");
    }
    // A duplicate is judged by DatabasePatch equality. Adding the same query name twice, for
    // example, throws.
    if (patches.contains(patch)) {
      throw new IllegalArgumentException("patch already exists");
    }
    patches.add(patch);
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final DatabaseVersionUpdate that = (DatabaseVersionUpdate) o;
    // Only the patch set is compared, so create() and backport() with no patches are equal despite
    // their different backport flags.
    return patches.equals(that.patches);
  }

  @Override
  public int hashCode() {
    return Objects.hash(patches);
  }

  private static final class NoopPatchAction implements IPatchAction {

    @Override
    public void apply(final IPatchContext context) {
      // no operation
    }
  }

}
