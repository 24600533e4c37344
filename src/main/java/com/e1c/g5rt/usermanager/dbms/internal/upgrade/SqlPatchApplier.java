/*
 * Runs an SQL-file patch. It loads the query the patch names through the context, so the file is
 * found relative to the context's caller class, and passes the whole text to a single
 * JdbcOperations.execute call.
 */
package com.e1c.g5rt.usermanager.dbms.internal.upgrade;

import com.e1c.g5rt.usermanager.dbms.upgrade.IPatchContext;
import com.e1c.g5rt.usermanager.dbms.upgrade.SqlDatabasePatch;

/**
 * Класс-помощник для применения патча типа {@link SqlDatabasePatch}.
 */
final class SqlPatchApplier implements IPatchApplier {
    private final SqlDatabasePatch patch;
    private final IPatchContext patchContext;

    SqlPatchApplier(final SqlDatabasePatch patch, final IPatchContext patchContext) {
        if (patch == null) {
            throw new IllegalArgumentException("patch must not be null");
        }
        if (patchContext == null) {
            throw new IllegalArgumentException("patchContext must not be null");
        }

        this.patch = patch;
        this.patchContext = patchContext;
    }

    @Override
    public void apply() {
        final String query = patchContext.loadQuery(patch.getQueryName());
        // The text is sent as is, with no parameters bound.
        patchContext.operations().getJdbcOperations().execute(query);
    }
}
