/*
 * Brings one named database up to the version a plan expects and records the reached version in a
 * system table. Both entry points first create the system tables, then either write the plan's
 * expected version directly or walk the plan's unapplied updates in order. During that walk each
 * patch runs through an applier chosen by patch type, and the version is stored after each update.
 * Every database step is a separate call on the shared transaction template. Transaction,
 * data-access and query-loading failures leave as DatabaseUpgradeException, while other runtime
 * exceptions pass through unchanged.
 */
package com.e1c.g5rt.usermanager.dbms.internal.upgrade;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.gears.time.StopWatch;
import com.e1c.g5rt.usermanager.dbms.query.QueryLoadException;
import com.e1c.g5rt.usermanager.dbms.upgrade.CodeDatabasePatch;
import com.e1c.g5rt.usermanager.dbms.upgrade.DatabasePatch;
import com.e1c.g5rt.usermanager.dbms.upgrade.DatabaseUpgradeException;
import com.e1c.g5rt.usermanager.dbms.upgrade.DatabaseUpgradePlan;
import com.e1c.g5rt.usermanager.dbms.upgrade.DatabaseVersionUpdate;
import com.e1c.g5rt.usermanager.dbms.upgrade.IDatabaseUpgradeCallback;
import com.e1c.g5rt.usermanager.dbms.upgrade.IDatabaseUpgradeService;
import com.e1c.g5rt.usermanager.dbms.upgrade.IPatchAction;
import com.e1c.g5rt.usermanager.dbms.upgrade.IPatchContext;
import com.e1c.g5rt.usermanager.dbms.upgrade.SqlDatabasePatch;

import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.support.TransactionOperations;

public class DatabaseUpgradeService implements IDatabaseUpgradeService {
    /** Идентификатор системы/базы. */
    private final String database;
    /** Логгер. */
    private final Logger logger = LoggerFactory.getLogger(DatabaseUpgradeService.class);
    /** Стратегия контроля транзакции. */
    private final TransactionOperations txTemplate;
    /** Фабрика контекста выполнения патча. */
    private final PatchContextFactory patchContextFactory;
    /** DAO. */
    private final UpgradeSystemDao dao;

    public DatabaseUpgradeService(
        final String database,
        final TransactionOperations txTemplate,
        final PatchContextFactory patchContextFactory,
        final UpgradeSystemDao upgradeSystemDao
    ) {
        this.database = database;
        this.txTemplate = txTemplate;
        this.patchContextFactory = patchContextFactory;
        this.dao = upgradeSystemDao;
    }

    /** @inheritDoc */
    @Override
    public void initializeDatabase(final DatabaseUpgradePlan plan, final Class<?> caller) {
        try {
            // Initialization runs no patches: once the tables exist it records the plan's expected
            // version as current, whatever version was stored before.
            createSystemTables(caller);
            updateCurrentVersion(plan.getExpectedVersion());
        }
        catch (final RuntimeException ex) {
            throw translate(ex);
        }
    }

    @Override
    public void upgradeDatabase(final DatabaseUpgradePlan plan) {
        // Uses a no-op callback and this class as caller, so the version-table script is looked up
        // in this class's package.
        upgradeDatabase(plan, IDatabaseUpgradeCallback.NO_OP, getClass());
    }

    /** @inheritDoc */
    @Override
    public void upgradeDatabase(
        final DatabaseUpgradePlan plan,
        final IDatabaseUpgradeCallback callback,
        final Class<?> caller
    ) {
        try {
            // The null checks sit inside the try, so their IllegalArgumentException goes through
            // translate and comes back out unchanged.
            if (plan == null) {
                throw new IllegalArgumentException("plan must not be null");
            }
            if (callback == null) {
                throw new IllegalArgumentException("callback must not be null");
            }

            createSystemTables(caller);
            applyPlan(plan, callback);
        }
        catch (final RuntimeException ex) {
            throw translate(ex);
        }
    }

    private void applyPlan(final DatabaseUpgradePlan plan, final IDatabaseUpgradeCallback callback) {
        final StopWatch sw = StopWatch.newStartedInstance(ChronoUnit.MILLIS);
        try {
            // Read in its own transaction; a missing row counts as the initial version.
            final int currentVersion = getCurrentVersion().getVersion();
            if (plan.cantApplyButForwardCompatible(currentVersion)) {
                logger.info("Database \"{}\" has version = {} which is ahead of the servers plan,"
                    + " but the server can work with it without upgrade.", database, currentVersion);
                return;
            }

            if (!plan.canApply(currentVersion)) {
                logger.info("Database \"{}\" does not need upgrade. Current version = {}", database, currentVersion);
                return;
            }

            logger.info("Starting database \"{}\" upgrade from version {}", database, currentVersion);
            int processingVersion = currentVersion;

            for (final DatabaseVersionUpdate update : plan.getUnappliedUpdates(currentVersion)) {
                // Backport updates keep the number reached so far instead of taking a new one.
                // Example: from version 3, updates regular, backport, regular are applied as 4, 4
                // and 5, and 5 is logged at the end.
                if (!update.isBackportUpdate()) {
                    processingVersion++;
                }

                applyUpdate(plan, callback, processingVersion, update);
            }

            logger.info("Database \"{}\" upgraded to version {}", database, processingVersion);
        }
        catch (final Throwable th) {
            // Rethrowing a Throwable compiles here because the try body throws only unchecked
            // exceptions.
            logger.error("Database \"{}\" upgrade failed: {}", database, th.getMessage());
            throw th;
        }
        finally {
            // Runs on success, early return and failure alike.
            logger.debug("applyPlan time = {} ms", sw.stop());
        }
    }

    private void applyUpdate(
        final DatabaseUpgradePlan plan,
        final IDatabaseUpgradeCallback callback,
        final int processingVersion,
        final DatabaseVersionUpdate update
    ) {
        logger.debug("processing update to version {}", processingVersion);

        callback.beforeVersion(processingVersion, update);

        // Each patch commits in its own transaction, so when one fails the earlier patches of this
        // update stay applied while the stored version is not advanced.
        for (final DatabasePatch patch : update.getAllPatches()) {
            applyPatch(plan, processingVersion, patch);
        }

        // Written only after every patch of the update succeeded, and before afterVersion is
        // called.
        updateCurrentVersion(processingVersion);

        callback.afterVersion(processingVersion, update);
    }

    private void applyPatch(final DatabaseUpgradePlan plan, final int processingVersion, final DatabasePatch patch) {
        logger.debug("applying patch {}", patch.getName());

        txTemplate.executeWithoutResult(transactionStatus -> {
            try {
                applierFor(plan, patch).apply();
            }
            catch (final Throwable th) {
                // Помечаем транзакцию как "только для отката".
                transactionStatus.setRollbackOnly();

                logger.error("Cannot apply patch {} for version {}: {}",
                    patch.getName(), processingVersion, th.getMessage());
                // The rethrow lets the template roll back this patch and carries the failure up
                // through applyPlan to translate.
                throw th;
            }
        });
    }

    @Nonnull
    private IPatchApplier applierFor(final DatabaseUpgradePlan plan, final DatabasePatch patch) {
        // SQL patches resolve their query files relative to the plan's caller class, while code
        // patches get a context bound to their action's own class.
        if (patch instanceof SqlDatabasePatch sqlPatch) {
            final Class<?> caller = plan.getCaller();
            return new SqlPatchApplier(sqlPatch, createPatchContext(caller));
        }
        else if (patch instanceof CodeDatabasePatch codePatch) {
            final Class<? extends IPatchAction> caller = codePatch.getPatchAction().getClass();
            return new CodePatchApplier(codePatch, createPatchContext(caller));
        }
        else {
            // Any other patch subtype fails here, inside that patch's transaction, and translate
            // passes the exception through unchanged.
            throw new UnsupportedOperationException("Patch type " + patch.getClass().getName() + " is not supported");
        }
    }

    private void createSystemTables(final Class<?> caller) {
        // Runs in its own transaction, ahead of any version read or write.
        txTemplate.executeWithoutResult(transactionStatus ->
            dao.createSystemTables(caller)
        );
    }

    @Nonnull
    private DatabaseVersion getCurrentVersion() {
        return txTemplate.execute(transactionStatus ->
            dao.getCurrentVersion(database)
        );
    }

    private void updateCurrentVersion(final int schemaVersion) {
        txTemplate.executeWithoutResult(transactionStatus ->
            dao.updateCurrentVersion(database, schemaVersion)
        );
    }

    @Nonnull
    private IPatchContext createPatchContext(final Class<?> caller) {
        return patchContextFactory.createContext(caller);
    }

    /**
     * JDBC, transaction and query-loading failures are wrapped in DatabaseUpgradeException; any
     * other exception is returned unchanged. The caller throws the result.
     */
    private RuntimeException translate(final RuntimeException ex) {
        // Example: a DataIntegrityViolationException from the DAO is a DataAccessException and
        // gets wrapped, while an IllegalArgumentException for a null plan is returned as is.
        if (ex instanceof TransactionException || ex instanceof DataAccessException || ex instanceof QueryLoadException) {
            return new DatabaseUpgradeException(ex.getMessage(), ex);
        }
        else {
            return ex;
        }
    }
}
