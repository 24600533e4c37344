/*
 * Adds table-wide and single-row helpers to Spring's NamedParameterJdbcTemplate, which can be
 * built from a DataSource or from an existing JdbcOperations. Both table helpers trim and
 * lower-case the table name the same way before building their statement. The two query helpers
 * use DataAccessUtils to enforce how many rows may come back.
 */
package com.e1c.g5rt.usermanager.dbms.jdbc;

import com.e1c.annotations.Nonnull;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.sql.DataSource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public final class ExtendedJdbcOperations extends NamedParameterJdbcTemplate implements IExtendedJdbcOperations {

  public ExtendedJdbcOperations(final DataSource dataSource) {
    super(dataSource);
  }

  public ExtendedJdbcOperations(final JdbcOperations classicJdbcTemplate) {
    super(classicJdbcTemplate);
  }

  @Nonnull
  @Override
  public <T> List<T> queryAll(final String tableName, final RowMapper<T> rowMapper) {
    return this.query(selectAllFrom(tableName), rowMapper);
  }

  @Nonnull
  @Override
  public <T> Optional<T> findEntity(final String sql, final Map<String, ?> paramMap, final RowMapper<T> rowMapper) {
    final List<T> results = this.query(sql, paramMap, rowMapper);
    // An empty result gives Optional.empty() and one row gives that row. More than one row makes
    // DataAccessUtils.singleResult throw instead of picking one.
    return Optional.ofNullable(DataAccessUtils.singleResult(results));
  }

  @Override
  public boolean isEntityExists(final String sql, final Map<String, ?> paramMap) {
    final List<Integer> results = this.queryForList(sql, paramMap, Integer.class);
    final Integer count = DataAccessUtils.requiredSingleResult(results);
    // The query must return exactly one row, or requiredSingleResult throws. That row's value must
    // then be exactly 1, so a count of 0 or 2 returns false.
    return count != null && count == 1;
  }

  @Override
  public void deleteAll(final String tableName) {
    // An empty parameter map is passed because the generated statement has no named placeholders.
    this.update(deleteAllFrom(tableName), Map.of());
  }

  @Nonnull
  private static String deleteAllFrom(final String tableName) {
    // A name of " Users " becomes "delete from users", and selectAllFrom below does the same for
    // select.
    return "delete from " + tableName.trim().toLowerCase();
  }

  @Nonnull
  private static String selectAllFrom(final String tableName) {
    return "select * from " + tableName.trim().toLowerCase();
  }
}
