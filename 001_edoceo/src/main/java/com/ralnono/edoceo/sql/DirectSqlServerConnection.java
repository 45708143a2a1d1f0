/*
 * Connects to SQL Server through one static driver instance shared by all instances. Unlike the
 * DB2 and Access variants, character streams pass straight through to the driver in both
 * directions. Its prepared-statement wrapper instead turns dates and times into timestamps before
 * binding them.
 */
package com.ralnono.edoceo.sql;

import com.microsoft.jdbc.base.BaseDriver;
import com.microsoft.jdbc.sqlserver.SQLServerDriver;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;

import java.io.Reader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Properties;

public class DirectSqlServerConnection extends DatabaseConnection {
  private static SQLServerDriver _driver = null;

  public DirectSqlServerConnection(String conn_str, String user, String password) throws SQLException {
    super(conn_str, user, password);
  }

  public DirectSqlServerConnection() {
  }

  /**
   * Creates the driver only on the first call. A failure is logged and rethrown as INIT_FAILED
   * without the cause in the message.
   */
  protected void loadDriver() throws AppException {
    if (_driver==null) {
      try {
        _driver = new SQLServerDriver();
      } catch(Throwable ex) {
        Edoceo.getApp().logError(1, ex.toString(), null);
        throw new AppException(AppException.INIT_FAILED, "Init database driver failed");
      }
    }
  }

  /**
   * A null user or password is omitted, because Properties cannot hold null values. connect is
   * called through BaseDriver.
   */
  protected Connection createConnection(String conn_str, String user, String password) throws SQLException {
    Properties props = new Properties();
    if (user != null)
      props.put("user", user);
    if (password != null)
      props.put("password", password);
    Connection dbConn =((BaseDriver)_driver).connect(conn_str, props);
    return dbConn;
  }

  protected class SqlServerResultSet extends DatabaseResultSet {
    protected SqlServerResultSet(ResultSet rs) {
      super(rs);
    }

    /**
     * Returns the driver's own reader unchanged, with no re-encoding, in contrast to the
     * byte-stream decoding of the other connections.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
      return _rs.getCharacterStream(columnIndex);
    }

    public Reader getCharacterStream(String columnName) throws SQLException {
      return _rs.getCharacterStream(columnName);
    }
  }

  private class SqlServerPreparedStatement extends DatabasePreparedStatement {
    protected SqlServerPreparedStatement(PreparedStatement stmt) {
      super(stmt);
    }

    /**
     * Hands the reader and length directly to the driver's prepared statement.
     */
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        ((PreparedStatement)_stmt).setCharacterStream(parameterIndex, reader, length);
    }

    // Dates and times are bound as timestamps
    public void setDate(int parameterIndex, Date x) throws SQLException {
        // A null x binds SQL NULL.
        Timestamp stamp = (x == null) ? null : new Timestamp(x.getTime());
        // The timestamp carries the same millisecond value as x, so nothing is truncated before
        // binding.
        setTimestamp(parameterIndex, stamp);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        // A null Time binds SQL NULL, just as in setDate.
        Timestamp stamp = (x == null) ? null : new Timestamp(x.getTime());
        setTimestamp(parameterIndex, stamp);
    }
  }

  /**
   * Only prepared statements and result sets get SQL Server wrappers; plain statements use the
   * generic one.
   */
  protected Statement createStatement(Statement stmt) {
    return new DatabaseStatement(stmt);
  }

  protected PreparedStatement createPreparedStatement(PreparedStatement stmt) {
    return new SqlServerPreparedStatement(stmt);
  }

  protected ResultSet createResultSet(ResultSet rs) {
    return new SqlServerResultSet(rs);
  }

}
