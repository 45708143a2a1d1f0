package com.ralnono.edoceo.sql;

import com.ralnono.edoceo.utils.SqlInsert;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Adds an executeUpdate that takes an SqlInsert and the name of its id column.
 */
public interface EdoceoStatement extends Statement {
  int executeUpdate(SqlInsert insert, String idFieldName) throws SQLException;
}
