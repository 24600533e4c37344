/*
 * Holds an IPatchAction as a database patch. Its identity, passed to DatabasePatch, is the
 * action's class name. Equality also compares the action object itself.
 */
package com.e1c.g5rt.usermanager.dbms.upgrade;

import com.e1c.annotations.Nonnull;

import java.util.Objects;

public final class CodeDatabasePatch extends DatabasePatch {

  private final IPatchAction patchAction;

  CodeDatabasePatch(final IPatchAction patchAction) {
    // The null check has to run inside the super argument, before getClass() is called. That way a
    // null action raises IllegalArgumentException rather than a NullPointerException.
    super(requireNonNull(patchAction).getClass().getName());
    this.patchAction = patchAction;
  }

  @Nonnull
  public IPatchAction getPatchAction() {
    return patchAction;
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
    final CodeDatabasePatch that = (CodeDatabasePatch) o;
    // Two patches built from different instances of the same action class share a class-name
    // identity. They still differ here unless the action overrides equals.
    return patchAction.equals(that.patchAction);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), patchAction);
  }

  @Nonnull
  private static IPatchAction requireNonNull(final IPatchAction patchAction) {
    if (patchAction == null) {
      throw new IllegalArgumentException("patchAction must not be null");
    }
    return patchAction;
  }
}
