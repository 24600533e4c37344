/*
 * Builds an IDatabaseUpgradeService from a database name, a query loader, JDBC operations and a
 * transaction template. The factory first rejects missing arguments. It then creates an
 * UpgradeSystemDao and a PatchContextFactory that share the same loader and operations, and hands
 * both to DatabaseUpgradeService.
 */
package com.e1c.g5rt.usermanager.dbms.upgrade;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.usermanager.dbms.internal.upgrade.DatabaseUpgradeService;
import com.e1c.g5rt.usermanager.dbms.internal.upgrade.PatchContextFactory;
import com.e1c.g5rt.usermanager.dbms.internal.upgrade.UpgradeSystemDao;
import com.e1c.g5rt.usermanager.dbms.jdbc.IExtendedJdbcOperations;
import com.e1c.g5rt.usermanager.dbms.query.IQueryLoader;

import net.jcip.annotations.ThreadSafe;

import org.springframework.transaction.support.TransactionOperations;

@ThreadSafe
public final class DatabaseUpgradeServiceFactory {

  @Nonnull
  public static IDatabaseUpgradeService create(final String database,
                                               final IQueryLoader queryLoader,
                                               final IExtendedJdbcOperations operations,
                                               final TransactionOperations txTemplate) {
    // An empty string is rejected as well as null, so "" fails here rather than later inside the
    // service.
    if (database == null || database.isEmpty()) {
      throw new IllegalArgumentException("database must not be null or empty");
    }
    if (queryLoader == null) {
      throw new IllegalArgumentException("queryLoader must not be null");
    }
    if (operations == null) {
      throw new IllegalArgumentException("operations must not be null");
    }
    if (txTemplate == null) {
      throw new IllegalArgumentException("txTemplate must not be null");
    }

    // The DAO and the patch context factory receive the same loader and operations instances.
    // Version bookkeeping and the patches therefore run through one JDBC setup.
    final UpgradeSystemDao upgradeSystemDao = new UpgradeSystemDao(queryLoader, operations);
    final PatchContextFactory patchContextFactory = new PatchContextFactory(queryLoader, operations);
    return new DatabaseUpgradeService(database, txTemplate, patchContextFactory, upgradeSystemDao);
  }

  /**
   * The class holds only the static create method, so instances are not needed.
   */
  private DatabaseUpgradeServiceFactory() {
    // just hide constructor
  }
}
