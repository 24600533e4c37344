/*
 * Checks that the factory returns a service for a complete set of arguments and refuses an empty
 * database id or any null collaborator.
 */
package com.e1c.g5rt.usermanager.dbms.upgrade;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.g5rt.usermanager.dbms.internal.query.CachingQueryLoader;
import com.e1c.g5rt.usermanager.dbms.jdbc.ExtendedJdbcOperations;
import com.e1c.g5rt.usermanager.dbms.jdbc.IExtendedJdbcOperations;
import com.e1c.g5rt.usermanager.dbms.query.IQueryLoader;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.support.TransactionOperations;

class DatabaseUpgradeServiceFactoryTest {
  @Test
  void createRefusesMissingArgument() {
    final IQueryLoader loader = new CachingQueryLoader();
    final IExtendedJdbcOperations operations =
        new ExtendedJdbcOperations(new DriverManagerDataSource("jdbc:h2:mem:factory"));
    // No upgrade runs here, so running callbacks without a transaction is enough.
    final TransactionOperations tx = TransactionOperations.withoutTransaction();

    assertNotNull(DatabaseUpgradeServiceFactory.create("db", loader, operations, tx));
    // An empty id is refused like the nulls, with IllegalArgumentException rather than
    // NullPointerException.
    assertThrows(IllegalArgumentException.class, () -> DatabaseUpgradeServiceFactory.create("", loader, operations, tx));
    assertThrows(IllegalArgumentException.class, () -> DatabaseUpgradeServiceFactory.create("db", null, operations, tx));
    assertThrows(IllegalArgumentException.class, () -> DatabaseUpgradeServiceFactory.create("db", loader, null, tx));
    assertThrows(IllegalArgumentException.class, () -> DatabaseUpgradeServiceFactory.create("db", loader, operations, null));
  }
}
