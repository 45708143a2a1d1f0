package com.ralnono.edoceo.utils;

import com.ralnono.edoceo.sql.DatabaseConnection;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import oracle.sql.CLOB;

/**
 * SQL UPDATE for One Table In DataBase
 */
public class SqlUpdate {

  protected String _table;
  /**
   * _fieldNames and _fieldValues always grow together, so index i pairs a column with its SQL
   * value text. _params holds one entry per "?" in _fieldValues, in the same order.
   */
  protected Vector _params;
  protected Vector _fieldNames;
  protected Vector _fieldValues;
  protected String _whereCondition;
  /**
   * Each entry is an int[2] of {position in _fieldValues, position in _params} for one stream
   * column.
   */
  protected Vector _streamValues;

  /**
   * One value bound to a "?" placeholder; position is the 1-based JDBC parameter index.
   */
  protected abstract class PreparedParam {
    protected abstract void setParam(PreparedStatement pstmt, int position) throws SQLException;
  }

  /**
   * Used to deal with large stream data e.g. using CLOB
   */
  protected class StreamPreparedParam
      extends PreparedParam {
    private Reader _reader;
    private int _length;

    protected StreamPreparedParam(Reader reader, int length) {
      _reader = reader;
      _length = length;
    }

    protected void setParam(PreparedStatement pstmt, int position) throws SQLException {
      // The declared length is passed to the driver with the reader.
      pstmt.setCharacterStream(position, _reader, _length);
    }

    protected Reader getReader() {
      return _reader;
    }
  }

  protected class DatePreparedParam
      extends PreparedParam {
    private java.sql.Date _date;

    protected DatePreparedParam(java.util.Date date) {
      // Only the millisecond value is kept. A null date would throw NullPointerException here, so
      // append(String, Date) handles null before creating this.
      _date = new java.sql.Date(date.getTime());
    }

    protected void setParam(PreparedStatement pstmt, int position) throws SQLException {
      pstmt.setDate(position, _date);
    }
  }

  /**
   * Instanciate SQL building object for UPDATE SQL
   *
   * @param table   table name including table name if required e.g. ( "scott".employees )
   */
  public SqlUpdate(String table) {
    _table = table;
    _params = new Vector();
    _fieldNames = new Vector();
    _fieldValues = new Vector();
    _streamValues = new Vector();
  }

  /**
   * Get table name associated with SQL enquiry
   * @return the table name
   */
  public String getTableName() {
    return _table;
  }

  /**
   * Add a field whose value is put into the SQL as given, without quoting or escaping
   *
   * @param columnName  the name of the column to be added
   * @param columnValue the value of the column to be added
   */
  public void appendWithoutFormatting(String columnName, String columnValue) {
    // Nothing is bound for this column; its value becomes part of the SQL text exactly as passed.
    _fieldNames.add(columnName);
    _fieldValues.add(columnValue);
  }

  /**
   * Add a string field to details of what to update
   *
   * @param columnName  the name of the column to be updated
   * @param columnValue the new value of the column to be updated
   * @param maxColumnNameLength  maximum length of the value, longer values are truncated
   * @param canNullLength false - if length 0 add null to DB , true - if length 0 add '' to DB
   */
  public void append(String columnName, String columnValue, int maxColumnNameLength, boolean canNullLength) {
    _fieldNames.add(columnName);
    // A null value becomes the SQL literal null with no bound parameter. So does an empty value
    // when canNullLength is false.
    if (columnValue == null || (columnValue.length() == 0 && !canNullLength)) {
      _fieldValues.add("null");
    } else {
      // The value is bound as a parameter, so quotes in it are stored as given. Truncation counts
      // characters: for example, a limit of 3 turns "abcd" into "abc".
      if (columnValue.length() > maxColumnNameLength) {
        columnValue = columnValue.substring(0, maxColumnNameLength);
      }
      // Copied to a final local so the anonymous parameter can bind it when the statement is
      // prepared.
      final String boundValue = columnValue;
      _fieldValues.add("?"); // use a JDBC prepared statement
      _params.addElement(new PreparedParam() {
        protected void setParam(PreparedStatement pstmt, int position) throws SQLException {
          pstmt.setString(position, boundValue);
        }
      });
    }
  }

  /**
   * Add a string field to details of what to update
   *
   * @param columnName  the name of the column to be updated
   * @param columnValue the new value of the column to be updated
   * @param maxColumnNameLength  maximum length of the value, longer values are truncated
   * @see append(columnName, columnValue, maxColumnNameLength, false);
   */
  public void append(String columnName, String columnValue, int maxColumnNameLength) {
    append(columnName, columnValue, maxColumnNameLength, false);
  }
  
  /**
   * Add a string field to details of what to update
   *
   * @param columnName  the name of the column to be updated
   * @param columnValue the new value of the column to be updated
   */
  public void append(String columnName, String columnValue) {
    // The limit equals the value's own length, so this overload never truncates. A null or empty
    // value still becomes SQL null.
    int length = 0;
    if (columnValue != null) {
      length = columnValue.length();
    }    
    append(columnName, columnValue, length);
  }  

  /**
   * Add a int field to details of what to update
   *
   * @param columnName  the name of the column to be updated
   * @param columnValue the new value of the column to be updated
   */
  public void append(String columnName, int columnValue) {
    _fieldNames.add(columnName);
    // Numbers and booleans go into the SQL text directly and add no parameter.
    _fieldValues.add(String.valueOf( columnValue ));
  }

  /**
   * Add a boolean field to details of what to update
   *
   * @param columnName  the name of the column to be updated
   * @param value the new value of the column to be updated
   */
  public void append(String columnName, boolean value) {
    _fieldNames.add(columnName);
    _fieldValues.add(value ? "1" : "0");
  }

  /**
   * Add a character stream (CLOB) field to details of what to update
   *
   * @param columnName  the name of the column to be updated
   * @param reader Reader to stream data from
   * @param length length of data in stream
   */
  public void append(String columnName, Reader reader, int length) {
    _fieldNames.add(columnName);
    _fieldValues.add( "?"); // use a JDBC prepared statement
    StreamPreparedParam param = new StreamPreparedParam(reader, length);
    _params.addElement(param);
    // Records where this column's "?" and its parameter sit, so the CLOB path can swap the
    // placeholder and find the reader again.
    _streamValues.add(new int[] {_fieldValues.size() - 1,
                      _params.size() - 1});

  }

  /**
   * Add a Date field to details of what to update
   *
   * @param columnName  the name of the column to be updated
   * @param value the new Date value of the column to be updated
   */
  public void append(String columnName, Date value) {
    _fieldNames.add(columnName);
    if (value == null) {
      _fieldValues.add("null");
    }
    else {
      _fieldValues.add("?"); // use a JDBC prepared statement
      DatePreparedParam param = new DatePreparedParam(value);
      _params.addElement(param);
    }
  }

  /**
   * Add a Timestamp field to details of what to update
   *
   * @param columnName  the name of the column to be updated
   * @param value the new Date value of the column to be updated
   */
  public void append(String columnName, Timestamp value) {
    _fieldNames.add(columnName);
    StringBuffer columnValueTmp = new StringBuffer();
    if (value == null) {
      columnValueTmp.append("null");
    } else {
      columnValueTmp.append('\'');
      String str_val = value.toString();
      // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff. Cutting at the last '.' drops the
      // fractional seconds, e.g. "…:30.0" becomes "…:30", which is then quoted as a string
      // literal.
      int pos = str_val.lastIndexOf('.');
      if (pos>0) {
        str_val = str_val.substring(0,pos);
      }
      columnValueTmp.append(str_val);
      columnValueTmp.append('\'');
    }
    _fieldValues.add(columnValueTmp.toString());
  }

  /**
   * Extra predicate that qualifies the SQL UPDATE - more often than not should
   * be specified otherwise all details in the all rows will be updated
   * @param whereCondition SQL predicate - default = none
   */
  public void setWhereCondition(String whereCondition) {
    _whereCondition = whereCondition;
  }

  /**
   * Get a SQL string based on details added using append methods
   *
   * @return the SQL string
   */
  public String formatSql() {
    // With no WHERE condition the UPDATE applies to every row of the table.
    StringBuffer sql = new StringBuffer();

    sql.append("UPDATE ");
    sql.append(_table);
    sql.append(" SET ");
    for (int i = 0; i < _fieldNames.size(); i++) {
      if (i > 0) {
        sql.append(',');
      }
      sql.append( (String)_fieldNames.get( i ));
      sql.append('=');
      sql.append( ( String )_fieldValues.get( i ));
    }
    if (_whereCondition != null) {
      sql.append(" WHERE ");
      sql.append(_whereCondition);
    }

    return sql.toString();
  }

  /**
   * Get a SELECT for CLOB handling. Returns a SQL statement based on the table name, field names
   * and where condition provided.
   *
   * @return the SELECT SQL string
   */

  public String formatSelectForClobUpdateSql() {
    StringBuffer sql = new StringBuffer();

    sql.append("SELECT ");

    // Selects only the stream columns from the rows matched by the current WHERE condition. FOR
    // UPDATE keeps those rows locked until the next commit.
    for (int i = 0; i < _streamValues.size(); i++) {
      int[] tmp = (int[])_streamValues.get(i);

      int fieldNameIndex = tmp[0];
      if (i > 0) {
        sql.append(',');
      }
      sql.append( (String)_fieldNames.get(fieldNameIndex));
    }


    sql.append(" FROM ");
    sql.append(_table);

    if (_whereCondition != null) {
      sql.append(" WHERE ");
      sql.append(_whereCondition);
    }
    sql.append(" FOR UPDATE ");

    return sql.toString();
  }

  /**
   * Get a SQL string based on details added using append methods
   *
   * @return the SQL string
   */
  public String toString() {
    return formatSql();
  }

  /**
   * Execute update using details set by append methods and the table and using the
   * where clause specified (if any)
   *
   * @param dbConn    connection to the database
   * @return the number of rows updated
   * @throws SQLException   if a database error occurs
   */
  public int executeUpdate(Connection dbConn) throws SQLException {
    Statement stmt = null;
    PreparedStatement pstmt = null;
    int rows;

    try {
      // With no bound parameters, the statement runs as plain SQL text.
      if (_params.size() > 0) {

        // The two-stage path is used only when the connection asks for it and at least one stream
        // column exists. Otherwise streams are bound with setCharacterStream. dbConn must be a
        // DatabaseConnection for the cast below.
        boolean clobHandling = false;
        // Handling CLOB updates is database specific - can be handled in drivers
        // of JDBC supplied by DB vendors
        if (((DatabaseConnection)dbConn).requiresSpecialStreamHandling() &&
            _streamValues.size() > 0) {
          clobHandling = true;
        }

        if (clobHandling) {
          // A 2 stage process is required
          // 1) Do a update using empty_clob()
          // 2) Then select the row for update and do another update with the real data

          // 1) Do a update using empty_clob()
          // Replace field value placeholders with empty_clob()
          for (int i = 0; i < _streamValues.size(); i++) {
            // Same placeholder swap as for INSERT: the column gets empty_clob() and its stream
            // parameter is left unbound.
            int fieldNameIndex = ((int[])_streamValues.get(i))[0];
            _fieldValues.set(fieldNameIndex, "empty_clob()");
          }

          pstmt = dbConn.prepareStatement(formatSql());
          // Autocommit is off, so the FOR UPDATE select below holds its locks until the commit
          // after the CLOBs are written.
          dbConn.setAutoCommit(false);
          int position = 1;
          // Positions skip stream parameters, because their "?" has been replaced.
          for (int i = 0; i < _params.size(); i++) {
            PreparedParam param = (PreparedParam)_params.get(i);
            if (!(param instanceof StreamPreparedParam)) {
              param.setParam(pstmt, position++);
            }
          }

          // rows reports this first-stage update only, not the CLOB writes that follow.
          rows = pstmt.executeUpdate();

          // 2)  Then select the row for update and do next update with real CLOB data

          stmt = dbConn.createStatement();
          String selectSQL = formatSelectForClobUpdateSql();
          ResultSet rs = stmt.executeQuery(selectSQL);

          // Now do second part putting data in stream
          // Each stream is read once and its content reused for every selected row.
          String[] clobData = new String[_streamValues.size()];
          while (rs.next()) {
            for (int i = 0; i < _streamValues.size(); i++) {
              int[] tmp = (int[])_streamValues.get(i);

              int fieldNameIndex = tmp[0];
              int paramsIndex = tmp[1];

              String colName = (String)_fieldNames.get(fieldNameIndex);

              CLOB clob = (CLOB)rs.getClob(colName);

              // Check if null CLOB
              if (clob == null) {
                throw new SQLException("eDoceo SQL error = while updating CLOB value a NULL CLOB was detected");
              }

              if (clobData[i] == null) {
                StringWriter buffer = new StringWriter();
                writeData(buffer, ((StreamPreparedParam)_params.get(paramsIndex)).
                    getReader(), clob.getChunkSize());
                clobData[i] = buffer.toString();
              }
              Writer writer = clob.getCharacterOutputStream();
              Reader reader = new StringReader(clobData[i]);

              writeData(writer, reader, clob.getChunkSize());
            }

          }
          dbConn.commit();
          dbConn.setAutoCommit(true);
        }
        else {
          // No CLOB streams or specical handling required
          pstmt = dbConn.prepareStatement(formatSql());
          dbConn.setAutoCommit(false);
          for (int i = 0; i < _params.size(); i++) {
            PreparedParam param = (PreparedParam)_params.elementAt(i);
            // Position i+1 holds because each parameter still owns exactly one "?", in field
            // order.
            param.setParam(pstmt, i + 1);
          }

          rows = pstmt.executeUpdate();
          dbConn.commit();
          dbConn.setAutoCommit(true);
        }
      }

      else {
        stmt = dbConn.createStatement();
        dbConn.setAutoCommit(false);
        rows = stmt.executeUpdate(formatSql());
        dbConn.commit();
        dbConn.setAutoCommit(true);
      }
    }
    catch (SQLException e) {
      rollback(dbConn);
      throw e;
    }
    finally {
      // Close failures are swallowed, so they cannot replace the result or the exception of the
      // work above.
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

    return rows;
  }


  /**
   * After a failed write: undoes what is not committed and gives the connection back committing.
   * Failures here are swallowed, so they cannot replace the exception of the write.
   *
   * @param dbConn  connection to the database
   */
  protected static void rollback(Connection dbConn) {
    try {
      if (!dbConn.getAutoCommit()) {
        dbConn.rollback();
      }
      dbConn.setAutoCommit(true);
    }
    catch (Throwable t) {
    }
  }

  /**
   * Write data from a reader to a writer
   *
   * @param writer  IO writer
   * @param reader  IO reader
   * @param chunksize  size of IO blocks
   * @return number of characters written
   * @throws SQLException if an IO error occurs
   */
  protected int writeData(Writer writer, Reader reader, int chunksize) throws SQLException {
    try {
      int written = 0;
      int len = 0;
      // The buffer is sized to the CLOB chunk size and each chunk is flushed as written. For
      // example, 10000 chars with chunk 8132 take two writes.
      char buf[] = new char[chunksize];
      // read returns -1 at end of stream. The writer is closed here, but the reader is left open.
      while ( (len = reader.read(buf)) > -1) {
        writer.write(buf, 0, len);
        writer.flush();
        written += len;
      }
      writer.close();
      return written;
    }
    catch (IOException ex) {
      try {
        writer.close();
      }
      catch (IOException e) {
      }
      // The IOException is rethrown as an SQLException that keeps only its message.
      throw new SQLException(new StringBuffer("eDoceo SQLException - IOException occured while writing CLOB value: ").append(ex.getMessage()).toString());
    }
  }

}
