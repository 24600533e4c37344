package com.e1c.g5rt.usermanager.dbms.upgrade;

import net.jcip.annotations.NotThreadSafe;

/**
 * Action to apply db schema change.
 */
@NotThreadSafe
public interface IPatchAction {

  /**
   * Receives the context for the update being applied.
   */
  void apply(IPatchContext context);

}
