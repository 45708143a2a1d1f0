package com.ralnono.edoceo.utils;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.sql.DatabaseConnection;

import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.sql.CLOB;

/**
 * SQL insert for One Table In DataBase
 */
public class SqlInsert extends SqlUpdate {

  /**
   * Instanciate SQL building object for Insert SQL
   *
   * @param table     table name including table name if required e.g. ( "scott".employees )
   */
  public SqlInsert(String table) {
    // table is put into the SQL text as given, so any schema prefix or quoting must already be
    // part of it.
    super(table);
  }

  /**
   * Get a SQL string based on details added using append methods
   *
   * @return the SQL string
   */
  @Override
  public String formatSql() {
    // Columns and values come from the parallel _fieldNames and _fieldValues vectors, so entry i
    // of each must belong together. Any WHERE condition is not used in an INSERT.
    StringBuffer sql = new StringBuffer();

    sql.append("INSERT INTO ");
    sql.append(_table);
    sql.append(" (");
    for (int i = 0; i < _fieldNames.size(); i++) {
      if (i > 0) {
        sql.append(',');
      }
      sql.append((String)_fieldNames.get(i));
    }
    sql.append(" ) VALUES ( ");
    for (int i = 0; i < _fieldValues.size(); i++) {
      if (i > 0) {
        sql.append(',');
      }
      sql.append((String)_fieldValues.get(i));
    }
    sql.append(" )");            

    return sql.toString();
  }

  /**
   * Get a SQL string based on details added using append methods
   *
   * @return the SQL string
   */
  @Override
  public String toString() {
    return formatSql();
  }

  /**
   * Execute update using details set by append methods and the table but ignoring
   * the WHERE condition specified (if any)
   *
   * @param dbConn    connection to the database
   * @param idFieldName  the name of the primary unique key in DB (NUMBER field)
   * @return the new auto generated ID
   * @throws SQLException    if a database error occurs
   */
  public int executeUpdate(Connection dbConn, String idFieldName) throws SQLException  {
    Statement stmt = null;
    PreparedStatement pstmt = null;
    int newID = 0;

    try {
      // dbConn must be a DatabaseConnection; any other Connection throws ClassCastException here,
      // before anything is executed.
      DatabaseConnection conn = (DatabaseConnection)dbConn;
      if (_params.size() > 0) {
        boolean clobHandling = false;
        // Handling CLOB updates is database specific - can be handled in drivers
        // of JDBC supplied by DB vendors
        if (conn.requiresSpecialStreamHandling() && _streamValues.size() > 0) {
          clobHandling = true;
        }

        if (clobHandling) {

          // A 2 stage process is required:
          // 1) Do a update using empty_clob()
          // 2) Then select the row for update and do another update with the real data 

          // 1) Do a update using empty_clob()
          // Replace field value placeholders with empty_clob()
          // This should add the CLOB object to DB table row
          // A second stage is then required to add the CLOB data using a SELECT .. FOR UPDATE
          for (int i = 0; i < _streamValues.size(); i++) {
            // Each _streamValues entry is {index into _fieldValues, index into _params}. The "?"
            // of every stream column becomes empty_clob(), so the insert creates an empty CLOB to
            // be filled in stage 2.
            int fieldNameIndex = ((int[])_streamValues.get(i))[0];
            _fieldValues.set(fieldNameIndex, "empty_clob()");
          }

          pstmt = conn.prepareStatement(this, idFieldName);
          conn.setAutoCommit(false);

          // Stream parameters no longer have a "?" in the SQL, so they are skipped and only the
          // others advance the position. For example, params date, stream, string bind at
          // positions 1 and 2.
          int position = 1;
          for (int i = 0; i < _params.size(); i++) {
            PreparedParam param = (PreparedParam)_params.get(i);
            if (!(param instanceof StreamPreparedParam)) {
              param.setParam(pstmt, position++);
            }
          }

          // Insert and MAX lookup run under one lock, so other inserts that take
          // Edoceo.DB_INSERT_LOCK cannot land between this insert and the read of the new ID.
          synchronized (Edoceo.DB_INSERT_LOCK) {
            int rowsInserted = pstmt.executeUpdate();
            if (rowsInserted > 0) {
              stmt = conn.createStatement();
              newID = getInsertedID(stmt, idFieldName);
              stmt.close();
            }
          }

          // 2)  Then select the row for update and do next update with real CLOB data

          stmt = conn.createStatement();
          // Replaces any WHERE condition set by the caller, so the FOR UPDATE select reaches only
          // the row with the new ID. newID stays 0 when no row was inserted.
          _whereCondition = new StringBuffer(String.valueOf(idFieldName)).append("=").
              append(newID).toString();

          ResultSet rs = stmt.executeQuery(formatSelectForClobUpdateSql());

          while (rs.next()) {
     
            // Now do second part adding data to stream/CLOB
            for (int i = 0; i < _streamValues.size(); i++) {
              int[] tmp = (int[])_streamValues.get(i);

              int fieldNameIndex = tmp[0];
              int paramsIndex = tmp[1];

              String colName = (String)_fieldNames.get(fieldNameIndex);

              // Each stream column must come back as a non-null CLOB, which the empty_clob()
              // insert is meant to supply.
              CLOB clob = (CLOB)rs.getClob(colName);

              // Check if NULL CLOB
              if (clob == null) {
                throw new SQLException("eDoceo SQL error = while updating CLOB value a NULL CLOB was detected");
              }

              Writer writer = clob.getCharacterOutputStream();
              Reader reader = ((StreamPreparedParam)_params.get(paramsIndex)).
                  getReader();

              writeData(writer, reader, clob.getChunkSize());
            }
          }
          // Commits the CLOB data written while the selected row was locked, then turns autocommit
          // back on.
          conn.commit();
          conn.setAutoCommit(true);
        }
        else { // No CLOB handling
          pstmt = conn.prepareStatement(this, idFieldName);
          conn.setAutoCommit(false);

          for (int i = 0; i < _params.size(); i++) {
            PreparedParam param = (PreparedParam)_params.elementAt(i);
            param.setParam(pstmt, i + 1);
          }

          synchronized (Edoceo.DB_INSERT_LOCK) {
            int rowsInserted = pstmt.executeUpdate();
            conn.commit();
            if (rowsInserted > 0) {
              stmt = conn.createStatement();
              newID = getInsertedID(stmt, idFieldName);
              conn.commit();
            }
          }
          conn.setAutoCommit(true);
        }
      }
      else {
        stmt = conn.createStatement(this,  idFieldName);
        conn.setAutoCommit(false);

        synchronized (Edoceo.DB_INSERT_LOCK) {
          int rowsInserted = stmt.executeUpdate(formatSql());
          conn.commit();
          if (rowsInserted > 0) {
            stmt.close();
            stmt = conn.createStatement();
            newID = getInsertedID(stmt, idFieldName);
            conn.commit();
          }
        }
        conn.setAutoCommit(true);
      }
    }
    catch (SQLException e) {
      rollback(dbConn);
      throw e;
    }
    finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (Throwable e) {
      }
      try {
        if (pstmt != null) {
          pstmt.close();
        }
      }
      catch (Throwable e) {
      }
    }

    return newID;
  }

  /**
   * Return just inserted ID
   *
   * @param stmt    statement used to run the query
   * @param idFieldName  the name of the primary unique key in DB (NUMBER field)
   * @return the new auto generated ID
   * @throws SQLException if a database error occurs
   */
  public int getInsertedID(Statement stmt, String idFieldName) throws SQLException {
    int count = 0;

    // The new ID is taken as the largest ID value in the whole table. For an empty table, MAX
    // gives SQL NULL and getInt turns it into 0.
    String tmp = new StringBuffer("SELECT MAX(").append(idFieldName).append(") FROM ").append(
      super.getTableName()).toString();

    ResultSet rs = stmt.executeQuery(tmp);

    if (rs.next()) {
      count = rs.getInt(1);
    }

    return count;
  }

}
