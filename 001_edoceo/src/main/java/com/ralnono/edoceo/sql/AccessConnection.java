/*
 * Connects to a database through the JDBC-ODBC bridge driver and wraps statements, prepared
 * statements and result sets so that character data moves as bytes in one fixed encoding. One
 * static driver instance is shared by every instance, and loadDriver must have set it before
 * createConnection can connect. Reading a character column takes the column's binary stream and
 * decodes it with the class encoding. Binding a character parameter encodes the reader through
 * CharacterInputStream and sends it as an ASCII stream.
 */
package com.ralnono.edoceo.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.CharacterInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import sun.jdbc.odbc.JdbcOdbcDriver;

public class AccessConnection extends DatabaseConnection {
  /**
   * Charset name returned by getEncoding and used both to decode columns that are read and to
   * encode parameters that are bound, so stored text reads back the same only because both sides
   * use this one value.
   */
  private static final String _encoding = "windows-1250";
  private static JdbcOdbcDriver _driver = null;

  public AccessConnection() {
  }

  public AccessConnection(String conn_str, String user, String password) throws SQLException {
    super(conn_str, user, password);
  }

  /**
   * Creates the driver only on the first call; later calls see a non-null field and do nothing.
   * Any failure, including errors such as a missing class, is logged and rethrown as an
   * INIT_FAILED AppException.
   */
  protected void loadDriver() throws AppException {
    if (_driver==null) {
      try {
        _driver = new JdbcOdbcDriver();
      } catch(Throwable ex) {
        Edoceo.getApp().logError(1, ex.toString(), null);
        throw new AppException(AppException.INIT_FAILED, "Init database driver failed");
      }
    }
  }

  /**
   * A null user or password is left out of the properties rather than stored, because Properties
   * cannot hold null values.
   */
  protected Connection createConnection(String conn_str, String user, String password) throws SQLException {
    Properties props = new Properties();
    if (user != null)
      props.put("user", user);
    if (password != null)
      props.put("password", password);
    Connection dbConn = _driver.connect(conn_str, props);
    return dbConn;
  }

  public class AccessStatement extends DatabaseStatement {
    protected AccessStatement(Statement stmt) {
      super(stmt);
    }
  }

  protected Statement createStatement(Statement stmt) {
    return new AccessStatement(stmt);
  }

  protected PreparedStatement createPreparedStatement(PreparedStatement stmt) {
    return new AccessPreparedStatement(stmt);
  }

  protected ResultSet createResultSet(ResultSet rs) {
    return new AccessResultSet(rs);
  }

  private class AccessResultSet extends DatabaseResultSet {
    protected AccessResultSet(ResultSet rs) {
      super(rs);
    }

    /**
     * A null binary stream (an SQL NULL) is returned as an empty reader rather than null, so
     * callers can always read from the result.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
      try {
        InputStream istream = _rs.getBinaryStream(columnIndex);
        if (istream == null)
          return new StringReader("");
        return new InputStreamReader(istream, getEncoding());
      } catch(IOException ex) {
        throw new SQLException(ex.getMessage());
      }
    }

    /**
     * Same decoding as the index overload, looked up by column name.
     */
    public Reader getCharacterStream(String columnName) throws SQLException {
      try {
        InputStream istream = _rs.getBinaryStream(columnName);
        if (istream == null)
          return new StringReader("");
        return new InputStreamReader(istream, getEncoding());
      } catch(IOException ex) {
        throw new SQLException(ex.getMessage());
      }
    }
  }

  private class AccessPreparedStatement extends DatabasePreparedStatement {
    protected AccessPreparedStatement(PreparedStatement stmt) {
      super(stmt);
    }

    /**
     * A length of zero binds an empty string instead of a stream. Otherwise the reader is wrapped
     * so its characters are encoded as bytes, and those bytes are bound as an ASCII stream of the
     * given length.
     */
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
      try {
        if (length != 0) {
          CharacterInputStream istream = new CharacterInputStream(reader, getEncoding());
          setAsciiStream(parameterIndex, istream, length);
        } else
          setString(parameterIndex, "");
      } catch(IOException ex) {
        throw new SQLException(ex.getMessage());
      }
    }

  }

  public String getEncoding() {
    return _encoding;
  }

}
