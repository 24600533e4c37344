/*
 * Holds a non-negative schema version number with value equality. initial gives the plan's
 * starting version, create gives any other version, and the constructor rejects negatives.
 */
package com.e1c.g5rt.usermanager.dbms.internal.upgrade;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.usermanager.dbms.upgrade.DatabaseUpgradePlan;

import java.util.Objects;

final class DatabaseVersion {
    private final int version;

    DatabaseVersion(final int version) {
        // Zero is accepted, while -1 throws IllegalArgumentException.
        if (version < 0) {
            throw new IllegalArgumentException("Version must be >= 0");
        }

        this.version = version;
    }

    @Nonnull
    static DatabaseVersion initial() {
        return new DatabaseVersion(DatabaseUpgradePlan.INITIAL_VERSION);
    }

    @Nonnull
    static DatabaseVersion create(final int version) {
        return new DatabaseVersion(version);
    }

    int getVersion() {
        return version;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes here gives the same result as instanceof because the class is final.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final DatabaseVersion that = (DatabaseVersion) o;
        return version == that.version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(version);
    }
}
