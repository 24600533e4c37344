/*
 * Declares a thread-safe lookup that returns query text for a caller class and a name.
 */
package com.e1c.g5rt.usermanager.dbms.query;

import com.e1c.annotations.Nonnull;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface IQueryLoader {

  @Nonnull
  String load(Class<?> caller,
              String name);

}
