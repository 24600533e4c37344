/*
 * Common form of the per-type patch appliers, where apply runs one patch.
 */
package com.e1c.g5rt.usermanager.dbms.internal.upgrade;

interface IPatchApplier {
    void apply();
}
