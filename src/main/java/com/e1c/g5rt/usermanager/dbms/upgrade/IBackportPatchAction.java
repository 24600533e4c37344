/*
 * Marks patch actions usable in backport updates. Such actions supply an id for the once-only
 * record.
 */
package com.e1c.g5rt.usermanager.dbms.upgrade;

public interface IBackportPatchAction extends IPatchAction {
  String updateId();
}
