/*
 * Gives a patch action the query text looked up by name and the JDBC operations it runs statements
 * through.
 */
package com.e1c.g5rt.usermanager.dbms.upgrade;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.usermanager.dbms.jdbc.IExtendedJdbcOperations;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface IPatchContext {

  @Nonnull
  String loadQuery(String name);

  @Nonnull
  IExtendedJdbcOperations operations();

}
