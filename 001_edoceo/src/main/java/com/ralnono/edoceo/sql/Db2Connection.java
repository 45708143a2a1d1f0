/*
 * Connects to DB2 through one static driver instance shared by all instances, and wraps prepared
 * statements and result sets so that character data moves as UTF-8 bytes. Reads decode a column's
 * binary stream as UTF-8. Binds read the given characters into a string, encode it and set it as a
 * binary stream. Plain statements get the generic DatabaseStatement wrapper. main copies the
 * MANIFEST column of the CPACK row with CPID 1 into the row with CPID 2, which exercises both
 * directions.
 */
package com.ralnono.edoceo.sql;

import COM.ibm.db2.jdbc.net.DB2Driver;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class Db2Connection extends DatabaseConnection {
  private static DB2Driver _driver = null;

  public Db2Connection(String conn_str, String user, String password) throws SQLException {
    super(conn_str, user, password);
  }

  public Db2Connection() {
  }

  /**
   * Creates the driver only on the first call. A failure is logged and rethrown as INIT_FAILED,
   * with the cause's text appended to the message.
   */
  protected void loadDriver() throws AppException {
    if (_driver==null) {
      try {
        _driver = new DB2Driver();
      } catch(Throwable ex) {
        Edoceo.getApp().logError(1, ex.toString(), null);
        throw new AppException(AppException.INIT_FAILED, new StringBuffer("Init database driver failed").
          append(ex.toString()).toString());
      }
    }
  }

  /**
   * A null user or password is left out of the properties, because Properties cannot hold null
   * values.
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

  private class Db2ResultSet extends DatabaseResultSet {
    Db2ResultSet(ResultSet rs) {
      super(rs);
    }

    /**
     * An SQL NULL gives an empty reader; otherwise the bytes are decoded as UTF-8, matching what
     * setCharacterStream writes.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
      try {
        InputStream istream = _rs.getBinaryStream(columnIndex);
        if (istream == null)
          return new StringReader("");
        else
          return new InputStreamReader(istream, "UTF-8");
      } catch(IOException ex) {
        throw new SQLException(ex.getMessage());
      }
    }

    /**
     * Resolves the name to an index so that both overloads share one decoding path.
     */
    public Reader getCharacterStream(String columnName) throws SQLException {
      return getCharacterStream(findColumn(columnName));
    }
  }

  private class Db2PreparedStatement extends DatabasePreparedStatement {
    protected Db2PreparedStatement(PreparedStatement stmt) {
      super(stmt);
    }

    // Reads at most length characters and binds them as UTF-8 bytes
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
      try {
        StringWriter writer = new StringWriter();
        char[] buffer = new char[256];
        int readed = 0;
        int size = buffer.length;
        // Stops once length characters have been gathered or the reader reports the end. Example:
        // with length 300 and a longer reader, the first read of 256 makes readed 256. The second
        // read of 256 makes it 512, which exceeds 300 by 212, so size is cut to 44 and only 44
        // more characters are written, 300 in all.
        while ((readed < length) && (size > 0)) {
          size = reader.read(buffer);
          readed += size;
          if (readed > length) {
            size -= (readed - length);
          }
          if (size > 0) {
            writer.write(buffer, 0, size);
          }
        }
        String str_buffer = writer.getBuffer().toString();
        // The bound length is the byte count, not the character count, because a non-ASCII
        // character takes more than one UTF-8 byte.
        byte[] bytes = str_buffer.getBytes("UTF-8");
        ByteArrayInputStream istream = new ByteArrayInputStream(bytes);
        ((PreparedStatement)_stmt).setBinaryStream(parameterIndex, istream, bytes.length);
      } catch(IOException ex) {
        throw new SQLException(ex.toString());
      }
    }

  }

  /**
   * Only prepared statements and result sets get DB2-specific wrappers; plain statements use the
   * generic one.
   */
  protected Statement createStatement(Statement stmt) {
    return new DatabaseStatement(stmt);
  }

  protected PreparedStatement createPreparedStatement(PreparedStatement stmt) {
    return new Db2PreparedStatement(stmt);
  }

  protected ResultSet createResultSet(ResultSet rs) {
    return new Db2ResultSet(rs);
  }

  public static void main(String[] parameters) {
    Db2Connection dbConn = null;
    Statement stmt = null;
    PreparedStatement pstmt = null;
    try {
      dbConn = new Db2Connection();
      dbConn.open("jdbc:db2:edoceodb", "db2admin", "password");
      stmt = dbConn.createStatement();
      ResultSet rs = stmt.executeQuery("SELECT MANIFEST FROM CPACK WHERE CPID=1");
      if (rs.next()) {
        StringWriter writer = new StringWriter();
        Reader reader = rs.getCharacterStream("MANIFEST");
        char[] buffer = new char[512];
        int size=buffer.length;
        // Reads until read returns a count that is not positive. The text is then rebound with its
        // full character length, so setCharacterStream takes all of it.
        while(size>0) {
          size = reader.read(buffer);
          if (size>0) writer.write(buffer, 0, size);
        }
        stmt.close();
        String temp = writer.toString();
        reader = new StringReader(temp);
        pstmt = dbConn.prepareStatement("UPDATE CPACK SET MANIFEST=? WHERE CPID=2");
        pstmt.setCharacterStream(1, reader, temp.length());
        pstmt.execute();
      }
    }
    catch(Throwable ex) {
      System.out.println(ex.toString());
    }
    finally {
      // Each resource is closed in its own try, so a failure closing one does not stop the others
      // from being closed.
      try {
        if (stmt != null)
          stmt.close();
      } catch(Throwable e) {
      }
      try {
        if (pstmt != null)
          pstmt.close();
      } catch(Throwable e) {
      }
      try {
        if (dbConn != null)
          dbConn.close();
      } catch(Throwable ex) {
      }
    }
  }


}
