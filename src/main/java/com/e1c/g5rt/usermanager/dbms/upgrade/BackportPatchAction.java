/*
 * Decorates an IBackportPatchAction. DatabaseVersionUpdate wraps every action added to a backport
 * update in this class. The wrapper guards the action with a row in the backport_updates table,
 * looked up through the context's operations.
 */
package com.e1c.g5rt.usermanager.dbms.upgrade;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.SingleColumnRowMapper;

final class BackportPatchAction implements IPatchAction {

  private final IBackportPatchAction actual;

  BackportPatchAction(final IBackportPatchAction actual) {
    this.actual = actual;
  }

  @Override
  public void apply(final IPatchContext context) {
    // applies the wrapped action only once per update id, recording it in backport_updates
    final String uniqueName = actual.updateId();
    final List<Object> objects = context.operations().query(
        "select 1 from backport_updates where lower(update_id) = lower(:updateId)",
        Map.of("updateId", uniqueName),
        new SingleColumnRowMapper<Object>()
    );
    // Both sides are lower-cased, so ids "Fix-A" and "fix-a" count as the same update.
    if (objects.isEmpty()) {
      actual.apply(context);
      // The row is inserted only after the action returns, so an action that throws leaves no
      // record and is attempted again on a later run.
      context.operations().update(
          "insert into backport_updates (update_id) values (lower(:updateId))",
          Map.of("updateId", uniqueName)
      );
    }
  }
}
