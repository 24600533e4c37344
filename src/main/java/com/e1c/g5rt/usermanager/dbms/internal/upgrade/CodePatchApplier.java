/*
 * Runs a code-based database patch: the constructor rejects null arguments, and apply hands the
 * stored context to the patch's action.
 */
package com.e1c.g5rt.usermanager.dbms.internal.upgrade;

import com.e1c.g5rt.usermanager.dbms.upgrade.CodeDatabasePatch;
import com.e1c.g5rt.usermanager.dbms.upgrade.IPatchContext;

/**
 * Патч типа {@link CodeDatabasePatch}.
 */
final class CodePatchApplier implements IPatchApplier {
    private final CodeDatabasePatch patch;
    private final IPatchContext patchContext;

    CodePatchApplier(final CodeDatabasePatch patch, final IPatchContext patchContext) {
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
        // The action runs inside whatever transaction the caller has open and can load queries and
        // run JDBC operations through the context.
        patch.getPatchAction().apply(patchContext);
    }
}
