package com.e1c.g5rt.usermanager.dbms.upgrade;

/**
 * Hooks around each version. Both do nothing by default and may throw DatabaseUpgradeException.
 */
public interface IDatabaseUpgradeCallback {

  /**
   * Use this when no hooks are needed.
   */
  IDatabaseUpgradeCallback NO_OP = new IDatabaseUpgradeCallback() {};

  /**
   * @param processingVersion current version number
   * @param update upgrade process definition
   */
  default void beforeVersion(final int processingVersion, final DatabaseVersionUpdate update) throws DatabaseUpgradeException {
    // do nothing by default
  }

  /**
   * @param processingVersion current version number
   * @param update upgrade process definition
   */
  default void afterVersion(final int processingVersion, final DatabaseVersionUpdate update) throws DatabaseUpgradeException {
    // do nothing by default
  }

}
