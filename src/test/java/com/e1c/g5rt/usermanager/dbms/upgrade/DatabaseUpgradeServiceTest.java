/*
 * Runs the upgrade service against a fresh H2 database per test. It covers initialization,
 * applying each version once with callbacks, rollback of a failing version, refusal of a newer
 * database without a fence, and backports that run once per id and never advance the version.
 * Version and item reads go straight to the sys_version and items tables.
 */
package com.e1c.g5rt.usermanager.dbms.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.g5rt.usermanager.dbms.jdbc.ExtendedJdbcOperations;
import com.e1c.g5rt.usermanager.dbms.query.IQueryLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.support.TransactionTemplate;

class DatabaseUpgradeServiceTest {
  /**
   * The queries CreateItems, Broken and InsertItem are loaded by the dbms loader. The test class
   * itself is passed to the service calls below.
   */
  private static final IQueryLoader LOADER =
      new AnnotationConfigApplicationContext("com.e1c.g5rt.usermanager.dbms").getBean(IQueryLoader.class);

  /**
   * JUnit makes a new instance per test, so the random name gives each test its own database.
   * DB_CLOSE_DELAY keeps it alive between connections.
   */
  private final DataSource dataSource =
      new DriverManagerDataSource("jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");

  private final ExtendedJdbcOperations operations = new ExtendedJdbcOperations(dataSource);

  private final IDatabaseUpgradeService service = DatabaseUpgradeServiceFactory.create("test", LOADER, operations,
      new TransactionTemplate(new DataSourceTransactionManager(dataSource)));

  @Test
  void initializeRecordsExpectedVersionWithoutPatches() {
    service.initializeDatabase(plan(DatabaseVersionUpdate.create().addPatch("CreateItems"), DatabaseVersionUpdate.skip()),
        getClass());

    assertEquals(2, version());
    // H2 stores unquoted names in upper case, so ITEMS is the name to look for. A count of 0
    // proves CreateItems never ran.
    assertEquals(0, count("select count(*) from information_schema.tables where table_name = 'ITEMS'"));
  }

  @Test
  void upgradeAppliesEachVersionOnce() {
    final DatabaseUpgradePlan plan = plan(DatabaseVersionUpdate.create().addPatch("CreateItems"),
        DatabaseVersionUpdate.create().addPatch(new InsertItem("a")), DatabaseVersionUpdate.skip());
    final List<String> calls = new ArrayList<>();
    service.upgradeDatabase(plan, new IDatabaseUpgradeCallback() {
      @Override
      public void beforeVersion(final int processingVersion, final DatabaseVersionUpdate update) {
        calls.add("before " + processingVersion);
      }

      @Override
      public void afterVersion(final int processingVersion, final DatabaseVersionUpdate update) {
        calls.add("after " + processingVersion + " at " + version());
      }
    }, getClass());
    service.upgradeDatabase(plan);

    assertEquals(List.of("before 1", "after 1 at 1", "before 2", "after 2 at 2", "before 3", "after 3 at 3"), calls);
    assertEquals(3, version());
    assertEquals(List.of("a"), items());
  }

  @Test
  void failingPatchIsRolledBack() {
    final DatabaseUpgradePlan plan = plan(DatabaseVersionUpdate.create().addPatch("CreateItems"),
        DatabaseVersionUpdate.create().addPatch("Broken"));

    assertThrows(DatabaseUpgradeException.class, () -> service.upgradeDatabase(plan));
    assertEquals(1, version());
    assertEquals(List.of(), items());
  }

  @Test
  void newerDatabaseNeedsFence() {
    service.initializeDatabase(plan(DatabaseVersionUpdate.skip(), DatabaseVersionUpdate.skip()), getClass());
    final DatabaseVersionUpdate first = DatabaseVersionUpdate.create().addPatch("CreateItems");

    service.upgradeDatabase(DatabaseUpgradePlan.builder().nextUpdate(first).forwardCompatibilityFence().build());
    assertThrows(IllegalArgumentException.class, () -> service.upgradeDatabase(plan(first)));
    assertEquals(2, version());
  }

  @Test
  void backportRunsOncePerUpdateIdAndKeepsVersion() {
    final DatabaseUpgradePlan plan = plan(DatabaseVersionUpdate.create().addPatch("CreateItems"),
        DatabaseVersionUpdate.backport().addPatch(new InsertItem("FIX-1")),
        DatabaseVersionUpdate.create().addPatch(new InsertItem("a")),
        DatabaseVersionUpdate.backport().addPatch(new InsertItem("fix-1")));
    service.upgradeDatabase(plan);
    service.upgradeDatabase(plan);

    assertEquals(2, version());
    assertEquals(List.of("FIX-1", "a"), items());
  }

  private DatabaseUpgradePlan plan(final DatabaseVersionUpdate... updates) {
    final DatabaseUpgradePlan.Builder builder = DatabaseUpgradePlan.builder();
    for (final DatabaseVersionUpdate update : updates) {
      builder.nextUpdate(update);
    }
    return builder.build();
  }

  private int version() {
    // The version is read through count, which works for any single integer column.
    return count("select version from sys_version where database_id = 'test'");
  }

  private int count(final String sql) {
    return operations.queryForObject(sql, Map.of(), Integer.class);
  }

  private List<String> items() {
    return operations.queryAll("items", (resultSet, row) -> resultSet.getString("name"));
  }

  /**
   * Inserts one row with its name, which is also its backport update id.
   */
  record InsertItem(String name) implements IBackportPatchAction {
    @Override
    public void apply(final IPatchContext context) {
      // The same InsertItem query file serves every instance; only the bound name differs.
      context.operations().update(context.loadQuery("InsertItem"), Map.of("name", name));
    }

    @Override
    public String updateId() {
      // The row name doubles as the id, so the rows in items show which backports ran.
      return name;
    }
  }
}
