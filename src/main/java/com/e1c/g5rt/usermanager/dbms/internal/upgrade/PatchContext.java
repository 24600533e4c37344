/*
 * Binds a query loader and JDBC operations to one caller class, so a patch loads its SQL files
 * from that class's package and runs them through the shared operations. Instances come from
 * PatchContextFactory, and no argument is checked here.
 */
package com.e1c.g5rt.usermanager.dbms.internal.upgrade;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.usermanager.dbms.jdbc.IExtendedJdbcOperations;
import com.e1c.g5rt.usermanager.dbms.query.IQueryLoader;
import com.e1c.g5rt.usermanager.dbms.upgrade.IPatchContext;

final class PatchContext implements IPatchContext {
    private final IQueryLoader queryLoader;
    private final IExtendedJdbcOperations operations;
    private final Class<?> caller;

    PatchContext(
        final IQueryLoader queryLoader,
        final IExtendedJdbcOperations operations,
        final Class<?> caller
    ) {
        this.queryLoader = queryLoader;
        this.operations = operations;
        this.caller = caller;
    }

    @Nonnull
    @Override
    public String loadQuery(final String queryName) {
        return queryLoader.load(caller, queryName);
    }

    @Nonnull
    @Override
    public IExtendedJdbcOperations operations() {
        return operations;
    }
}
