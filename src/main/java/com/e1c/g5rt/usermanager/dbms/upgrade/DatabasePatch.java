package com.e1c.g5rt.usermanager.dbms.upgrade;

import com.e1c.annotations.Nonnull;

/**
 * One change of a version update, equal to another patch of the same name.
 */
public abstract class DatabasePatch {

  private final String name;

  DatabasePatch(final String name) {
    this.name = name;
  }

  @Nonnull
  public String getName() {
    return name;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    return name.equals(((DatabasePatch) o).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

}
