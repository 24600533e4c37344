/*
 * Keeps one version row per database name in a system table and loads every SQL text by name
 * through the query loader. Reads treat a missing row as the initial version and reject several
 * rows or a null value. Writes first look the row up and then pick an insert or an update script.
 * Only the table-creation script may come from a caller's package; the version scripts come from
 * this class's package.
 */
package com.e1c.g5rt.usermanager.dbms.internal.upgrade;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.usermanager.dbms.jdbc.IExtendedJdbcOperations;
import com.e1c.g5rt.usermanager.dbms.query.IQueryLoader;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.SingleColumnRowMapper;

public class UpgradeSystemDao {
    /** Загрузчик запросов. */
    private final IQueryLoader queryLoader;
    /** Расширенные JDBC операции. */
    private final IExtendedJdbcOperations operations;

    public UpgradeSystemDao(final IQueryLoader queryLoader, final IExtendedJdbcOperations operations) {
        this.queryLoader = queryLoader;
        this.operations = operations;
    }

    /**
     * Создание системных таблиц.
     */
    void createSystemTables() {
        // Looks up the table script in this class's package.
        createSystemTables(getClass());
    }

    /**
     * The table script is loaded relative to caller, so a caller can supply its own
     * CreateVersionTable.sql.
     */
    void createSystemTables(final Class<?> caller) {
        final String query = queryLoader.load(caller, "CreateVersionTable");
        operations.update(query, Map.of());
    }

    /**
     * Возвращает версию для дб.
     *
     * @param database имя дб
     *
     * @return головная версия
     */
    @Nonnull
    DatabaseVersion getCurrentVersion(final String database) {
        final List<Integer> values = getVersion(database);
        // With no row yet, the plan's initial version is returned.
        if (values.isEmpty()) {
            return DatabaseVersion.initial();
        }
        if (values.size() > 1) {
            throw new DataIntegrityViolationException("getCurrentVersion for database " + database +
                " returned multiple rows. Database corrupted or unexpected error occurred.");
        }

        final Integer v = values.get(0);
        // SingleColumnRowMapper yields null for an SQL NULL column, and unboxing that null in
        // create would throw a NullPointerException.
        if (v == null) {
            throw new DataIntegrityViolationException("sys_version.version must not be null");
        }
        return DatabaseVersion.create(v);
    }

    /**
     * Обновление головной версии для дб.
     *
     * @param database идентификатор дб
     * @param schemaVersion версия структуры дб
     */
    void updateCurrentVersion(final String database, final int schemaVersion) {
        final List<Integer> values = getVersion(database);

        // Example: no row for the database selects SetCurrentVersion, while one or more rows
        // select UpdateCurrentVersion.
        final String sqlId = values.isEmpty() ? "SetCurrentVersion" : "UpdateCurrentVersion";
        final String query = queryLoader.load(getClass(), sqlId);
        final int updated = operations.update(query, Map.of(
            "database", database,
            "version", schemaVersion));

        // More than one affected row means duplicate rows for this database, and the runtime
        // exception makes the surrounding transaction template roll the write back.
        if (updated > 1) {
            throw new DataIntegrityViolationException("Multiple rows (" + updated + ") updated by SetCurrentVersion. " +
                "Database = " + database + ", version = " + schemaVersion);
        }
    }

    private List<Integer> getVersion(final String database) {
        final String query = queryLoader.load(getClass(), "GetCurrentVersion");
        // Each row's single column is read as an Integer.
        return operations.query(query, Map.of("database", database), new SingleColumnRowMapper<>(Integer.class));
    }
}
