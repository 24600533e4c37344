/*
 * Exercises the table helpers of the extended JDBC operations on an H2 in-memory database: reading
 * a whole table by name, finding at most one row, testing existence with a count query, and
 * deleting every row.
 */
package com.e1c.g5rt.usermanager.dbms.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

class ExtendedJdbcOperationsTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the table across the separate connections DriverManagerDataSource
     * opens for each statement.
     */
    private final IExtendedJdbcOperations operations =
        new ExtendedJdbcOperations(new DriverManagerDataSource("jdbc:h2:mem:jdbc;DB_CLOSE_DELAY=-1"));

    private final RowMapper<String> name = (resultSet, row) -> resultSet.getString("name");

    @Test
    void tableHelpers() {
        operations.getJdbcOperations().execute("create table items (id int primary key, name varchar(20))");
        operations.update("insert into items values (1, 'a'), (2, 'b')", Map.of());
        final String byId = "select * from items where id = :id";

        // Spaces around the name and its case are ignored. Rows come back in insertion order here.
        assertEquals(List.of("a", "b"), operations.queryAll(" Items ", name));
        assertEquals(Optional.of("a"), operations.findEntity(byId, Map.of("id", 1), name));
        // No matching row gives an empty Optional rather than an exception.
        assertEquals(Optional.empty(), operations.findEntity(byId, Map.of("id", 3), name));
        // More than one matching row is an error, not a choice of the first.
        assertThrows(IncorrectResultSizeDataAccessException.class,
            () -> operations.findEntity("select * from items", Map.of(), name));
        assertTrue(operations.isEntityExists("select count(*) from items where id = :id", Map.of("id", 1)));
        // A count of 2 gives false, so existence means the count query returned exactly 1, at
        // least for these inputs.
        assertFalse(operations.isEntityExists("select count(*) from items", Map.of()));

        // Upper case works too, as does the padded name above.
        operations.deleteAll("ITEMS");
        assertEquals(List.of(), operations.queryAll("items", name));
    }
}
