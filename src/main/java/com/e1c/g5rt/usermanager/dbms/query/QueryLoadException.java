package com.e1c.g5rt.usermanager.dbms.query;

/**
 * A query file cannot be found or read.
 */
public class QueryLoadException extends RuntimeException {

  public QueryLoadException(final String message) {
    super(message);
  }

  public QueryLoadException(final String message, final Throwable cause) {
    super(message, cause);
  }

}
