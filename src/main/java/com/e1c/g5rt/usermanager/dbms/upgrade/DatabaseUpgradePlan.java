package com.e1c.g5rt.usermanager.dbms.upgrade;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class DatabaseUpgradePlan {

  /**
   * This is the version of a schema with no updates applied.
   */
  public static final int INITIAL_VERSION = 0;

  private final Class<?> caller;

  private final List<DatabaseVersionUpdate> updates;

  @Nullable
  private final Integer forwardCompatibilityVersion;

  /**
   * @return new builder for plan creation
   */
  @Nonnull
  public static Builder builder() {
    // the class that requested the builder is remembered as the plan's caller
    final StackWalker walker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    // RETAIN_CLASS_REFERENCE is required, or getCallerClass throws.
    return new Builder(walker.getCallerClass());
  }

  private DatabaseUpgradePlan(final Builder builder) {
    this.caller = builder.caller;
    // Taking a copy in insertion order means later builder calls cannot change this plan.
    this.updates = List.copyOf(builder.updates);
    this.forwardCompatibilityVersion = builder.forwardCompatibilityVersion;
  }

  @Nonnull
  public List<DatabaseVersionUpdate> getUpdates() {
    return updates;
  }

  /**
   * The version counts applied non-backport updates, and any update after the last of them is
   * still to apply. With 3 updates and no backport: current 1 gives true, 3 gives false, 4 throws.
   */
  public boolean canApply(final int currentVersion) {
    if (currentVersion < 0) {
      throw new IllegalArgumentException("currentVersion must be >= 0");
    }
    final int expectedVersion = getExpectedVersion();
    if (currentVersion > expectedVersion) {
      throw new IllegalArgumentException("Upgrade plan contains less versions than current schema version");
    }

    return positionAfter(currentVersion) < updates.size();
  }

  /**
   * This is true only when the schema is ahead of the plan and a fence exists. For example, fence
   * 2, plan 3, current 5 gives true. Not ahead gives false.
   */
  public boolean cantApplyButForwardCompatible(final int currentVersion) {
    if (currentVersion < 0) {
      throw new IllegalArgumentException("currentVersion must be >= 0");
    }
    final int expectedVersion = getExpectedVersion();
    if (currentVersion > expectedVersion) {
      if (forwardCompatibilityVersion != null) {
        if (forwardCompatibilityVersion <= expectedVersion) {
          return true;
        }
        else {
          throw new IllegalArgumentException("Upgrade plan contains less versions than current schema version " +
              "and current schema version is not forward compatible.");
        }
      }
      else {
        throw new IllegalArgumentException("Upgrade plan contains less versions than current schema version " +
            "and current schema version is not forward compatible.");
      }
    }
    return false;
  }

  @Nonnull
  public List<DatabaseVersionUpdate> getUnappliedUpdates(final int currentVersion) {
    if (currentVersion < 0) {
      throw new IllegalArgumentException("currentVersion must be >= 0");
    }
    final int expectedVersion = getExpectedVersion();
    if (positionAfter(currentVersion) == updates.size()) {
      throw new IllegalArgumentException("currentVersion (" + currentVersion + " must be < expectedVersion (" +
          expectedVersion + ")");
    }
    // With 5 updates and current 2, the updates after the second non-backport one are returned,
    // detached from this plan.
    return List.copyOf(updates.subList(positionAfter(currentVersion), updates.size()));
  }

  /**
   * The index right after the given number of non-backport updates, or the plan's size.
   */
  private int positionAfter(final int version) {
    int position = 0;
    for (int counted = 0; counted < version && position < updates.size(); position++) {
      if (!updates.get(position).isBackportUpdate()) {
        counted++;
      }
    }
    return position;
  }

  public int getExpectedVersion() {
    // Backport updates are not counted. So 4 updates including one backport give 3.
    return versionOf(updates);
  }

  private static int versionOf(final Collection<DatabaseVersionUpdate> updates) {
    return (int) updates.stream()
        .filter(dvu -> !dvu.isBackportUpdate())
        .count();
  }

  public @Nonnull Class<?> getCaller() {
    return caller;
  }

  public static final class Builder {

    private final Class<?> caller;

    private final Set<DatabaseVersionUpdate> updates = new LinkedHashSet<>();

    @Nullable
    private Integer forwardCompatibilityVersion;

    Builder(final Class<?> caller) {
      this.caller = caller;
    }

    @Nonnull
    public Builder nextUpdate(final DatabaseVersionUpdate update) {
      if (update == null) {
        throw new IllegalArgumentException("update must not be null");
      }
      // Updates compare by patch set, so two updates holding equal patches count as duplicates.
      if (updates.contains(update)) {
        throw new IllegalArgumentException("update already exists in the plan");
      }
      updates.add(update);
      return this;
    }

    @Nonnull
    public Builder forwardCompatibilityFence() {
      if (forwardCompatibilityVersion != null) {
        throw new IllegalStateException("Method can't be called twice.");
      }
      // The fence records the version reached by the updates added so far, backports not counted.
      // For example, it is 4 after four nextUpdate calls with no backport.
      forwardCompatibilityVersion = versionOf(updates);
      return this;
    }

    @Nonnull
    public DatabaseUpgradePlan build() {
      return new DatabaseUpgradePlan(this);
    }

  }

}
