package com.ralnono.edoceo.sql;

import com.ralnono.edoceo.utils.SqlInsert;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Adds an executeUpdate that takes an SqlInsert and a target table name.
 */
public interface EdoceoStatement extends Statement {
  int executeUpdate(SqlInsert insert, String table) throws SQLException;
}
