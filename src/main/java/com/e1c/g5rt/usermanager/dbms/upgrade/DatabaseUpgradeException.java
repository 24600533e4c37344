package com.e1c.g5rt.usermanager.dbms.upgrade;

/**
 * A database cannot be initialized or upgraded.
 */
public class DatabaseUpgradeException extends RuntimeException {

  public DatabaseUpgradeException(final String message, final Throwable cause) {
    super(message, cause);
  }

}
