/*
 * Creates a patch context for each caller class, with all contexts sharing one query loader and
 * one JDBC operations object.
 */
package com.e1c.g5rt.usermanager.dbms.internal.upgrade;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.usermanager.dbms.jdbc.IExtendedJdbcOperations;
import com.e1c.g5rt.usermanager.dbms.query.IQueryLoader;
import com.e1c.g5rt.usermanager.dbms.upgrade.IPatchContext;

public class PatchContextFactory {
    private final IQueryLoader queryLoader;
    private final IExtendedJdbcOperations operations;

    public PatchContextFactory(final IQueryLoader queryLoader, final IExtendedJdbcOperations operations) {
        this.queryLoader = queryLoader;
        this.operations = operations;
    }

    @Nonnull
    IPatchContext createContext(final Class<?> caller) {
        // A new context is built on every call, and nothing is kept per caller.
        return new PatchContext(queryLoader, operations, caller);
    }
}
