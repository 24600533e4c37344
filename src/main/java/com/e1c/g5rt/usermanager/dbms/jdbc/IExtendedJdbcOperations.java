/*
 * Declares the JDBC helpers that ExtendedJdbcOperations adds on top of
 * NamedParameterJdbcOperations. Patch code reaches these helpers through
 * IPatchContext.operations().
 */
package com.e1c.g5rt.usermanager.dbms.jdbc;

import com.e1c.annotations.Nonnull;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;

public interface IExtendedJdbcOperations extends NamedParameterJdbcOperations {

  @Nonnull
  <T> List<T> queryAll(String tableName,
                       RowMapper<T> rowMapper);

  @Nonnull
  <T> Optional<T> findEntity(String sql,
                             Map<String, ?> paramMap,
                             RowMapper<T> rowMapper);

  /**
   * Yields true only when the statement returns a single integer equal to 1.
   */
  boolean isEntityExists(String sql,
                         Map<String, ?> paramMap);

  void deleteAll(String tableName);

}
