/*
 * Names a SQL patch by its query name. The same name serves as the DatabasePatch identity and as
 * the key for loading the query text.
 */
package com.e1c.g5rt.usermanager.dbms.upgrade;

import com.e1c.annotations.Nonnull;

import java.util.Objects;

public final class SqlDatabasePatch extends DatabasePatch {

  private final String queryName;

  SqlDatabasePatch(final String queryName) {
    // The query name doubles as the base identity. Two patches with the same name are therefore
    // equal, and DatabaseVersionUpdate rejects the second one.
    super(queryName);
    this.queryName = queryName;
  }

  @Nonnull
  public String getQueryName() {
    return queryName;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    final SqlDatabasePatch that = (SqlDatabasePatch) o;
    return queryName.equals(that.queryName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), queryName);
  }

}
