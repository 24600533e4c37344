/*
 * Upgrades a database with a four-update plan, prints the version it recorded and the rows of the
 * users table, then prints what each configuration mapper found on the class path gives the host.
 * The query loader comes from a Spring context scanned over the dbms package. The JDBC operations
 * and the transaction template wrap one data source, so the upgrade writes to the same database
 * the later reads use.
 */
package example;

import com.e1c.chassis.app.config.spring.api.IConfigurationMapper;
import com.e1c.chassis.app.config.spring.api.IConfigurationReader;
import com.e1c.chassis.app.config.spring.api.MappedConfiguration;
import com.e1c.g5rt.usermanager.dbms.jdbc.ExtendedJdbcOperations;
import com.e1c.g5rt.usermanager.dbms.query.IQueryLoader;
import com.e1c.g5rt.usermanager.dbms.upgrade.DatabaseUpgradePlan;
import com.e1c.g5rt.usermanager.dbms.upgrade.DatabaseUpgradeServiceFactory;
import com.e1c.g5rt.usermanager.dbms.upgrade.DatabaseVersionUpdate;
import com.e1c.g5rt.usermanager.dbms.upgrade.IBackportPatchAction;
import com.e1c.g5rt.usermanager.dbms.upgrade.IPatchContext;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.support.SpringFactoriesLoader;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Upgrades the database at the JDBC URL given as the first argument (an in-memory one when none is
 * given) to the plan below, prints what it holds, then does the host's part for the configuration
 * mappers.
 */
public final class Example {
    public static void main(final String[] args) {
        // An empty first argument counts as none. DB_CLOSE_DELAY=-1 keeps the H2 in-memory
        // database alive when its last connection closes. DriverManagerDataSource opens a new
        // connection on each call, so without it the tables made by the upgrade would be gone
        // before the reads below.
        final String url = args.length > 0 && !args[0].isEmpty() ? args[0] : "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";
        final DataSource dataSource = new DriverManagerDataSource(url);
        final ExtendedJdbcOperations operations = new ExtendedJdbcOperations(dataSource);

        try (AnnotationConfigApplicationContext context =
                 new AnnotationConfigApplicationContext("com.e1c.g5rt.usermanager.dbms")) {
            final IQueryLoader queryLoader = context.getBean(IQueryLoader.class);
            // Each nextUpdate adds one update, in order. The service tests show backport updates
            // leaving the version unchanged, so this plan should end at version 3: the CreateUsers
            // query file, the admin method, then the skip. The guest backport runs but does not
            // count.
            final DatabaseUpgradePlan plan = DatabaseUpgradePlan.builder()
                .nextUpdate(DatabaseVersionUpdate.create().addPatch("CreateUsers"))
                .nextUpdate(DatabaseVersionUpdate.create().addPatch(Example::addAdmin))
                .nextUpdate(DatabaseVersionUpdate.backport().addPatch(new AddGuest()))
                .nextUpdate(DatabaseVersionUpdate.skip())
                .build();
            // The version is stored under the database id "example", the key the version query
            // below filters on. The service tests show a failing version rolled back while the
            // versions before it stay applied.
            DatabaseUpgradeServiceFactory.create("example", queryLoader, operations,
                new TransactionTemplate(new DataSourceTransactionManager(dataSource))).upgradeDatabase(plan);
        }

        // orElseThrow throws NoSuchElementException when no version row exists for "example".
        System.out.println("version: " + operations.findEntity(
            "select version from sys_version where database_id = :database",
            Map.of("database", "example"), new SingleColumnRowMapper<>(Integer.class)).orElseThrow());
        // queryAll takes a table name, not SQL. The jdbc test shows the name trimmed and matched
        // regardless of case.
        operations.queryAll("users", (resultSet, row) -> resultSet.getString("name") + " admin=" + resultSet.getBoolean("admin"))
            .forEach(user -> System.out.println("user: " + user));
        // The jdbc test shows isEntityExists true for a count of 1 and false for a count of 2, so
        // this is not a plain "count above zero" check.
        System.out.println("admin exists: " + operations.isEntityExists(
            "select count(*) from users where name = :name and admin", Map.of("name", "admin")));

        // A null class loader makes SpringFactoriesLoader use its own default loader to read every
        // META-INF/spring.factories it can see.
        for (final IConfigurationMapper mapper : SpringFactoriesLoader.loadFactories(IConfigurationMapper.class, null)) {
            for (final MappedConfiguration configuration : mapper.map(new IConfigurationReader() { })) {
                System.out.println("configuration " + configuration.getName() + " " + configuration.getProperties()
                    + " additivity " + mapper.additivity());
            }
        }
    }

    /**
     * Used as a plain patch action through a method reference. Both parameters are bound by name
     * into the loaded query.
     */
    private static void addAdmin(final IPatchContext context) {
        // The query is read from this class's package.
        context.operations().update(context.loadQuery("AddUser"), Map.of("name", "admin", "admin", true));
    }

    /**
     * A fix shipped in several releases: it runs once, whichever release applies it first.
     */
    private static final class AddGuest implements IBackportPatchAction {
        @Override
        public void apply(final IPatchContext context) {
            context.operations().update("insert into users (name, admin) values (:name, :admin)",
                Map.of("name", "guest", "admin", false));
        }

        @Override
        public String updateId() {
            // The service test treats "FIX-1" and "fix-1" as one id, so a later backport with this
            // id in any case would not run again.
            return "ADD-GUEST";
        }
    }
}
