/*
 * A SQL Server connection that goes through one shared JDBC-ODBC bridge driver object and wraps
 * the driver's prepared statements and result sets. Plain statements get the default wrapper. When
 * reading, only ntext columns are taken as a byte stream and decoded as UTF-16; other columns use
 * the driver's own getString. When writing, a text stream is encoded as Cp1250 and bound as an
 * ASCII stream. Dates and times are bound as timestamps.
 */
package com.ralnono.edoceo.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.CharacterInputStream;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Properties;

import sun.jdbc.odbc.JdbcOdbcDriver;

public class SqlServerConnection extends DatabaseConnection {
	
	/**
	 * Static, so every instance shares the driver object created by the first successful
	 * loadDriver call.
	 */
	private static JdbcOdbcDriver _driver = null;

	protected class SqlServerResultSet extends DatabaseResultSet {

		protected SqlServerResultSet(ResultSet rs) {
			super(rs);
		}
		public Reader getCharacterStream(int columnIndex) throws SQLException {
			try {
				InputStream	istream = _rs.getBinaryStream(columnIndex);
				// Text is decoded as little-endian UTF-16. A SQL NULL column gives a null stream,
				// read as empty text.
				if (istream == null)
					return new StringReader("");
				return new InputStreamReader(istream, "UnicodeLittle");
			} catch (IOException ex) {
				throw new SQLException(ex.getMessage());
			}
		}
		/**
		 * Same decoding as the index variant; it also prints the stack trace before converting the
		 * IOException.
		 */
		public Reader getCharacterStream(String columnName) throws SQLException {
			try {
				InputStream	istream = _rs.getBinaryStream(columnName);
				if (istream == null)
					return new StringReader("");
				return new InputStreamReader(istream, "UnicodeLittle");
			} catch (IOException ex) {
				ex.printStackTrace();
				throw new SQLException(ex.getMessage());
			}
		}
		public String getString(int columnIndex) throws SQLException {
			// The column type name is looked up in the metadata on every call.
			String columnType = _rs.getMetaData().getColumnTypeName(columnIndex);
			// A blank type or any type other than ntext (matched ignoring case, so "NTEXT" counts)
			// goes to the driver directly. For example, an nvarchar column never reaches the
			// stream path.
			if (StringUtils.isBlank(columnType) || !columnType.equalsIgnoreCase("ntext")) {
				return _rs.getString(columnIndex);
			}
			// Collects the UTF-16 reader from getCharacterStream into a String.
			return StringUtils.readStringFromReader(getCharacterStream(columnIndex));
		}
		public String getString(String columnName) throws SQLException {
			// Resolving the name to an index first means the ntext check also applies to lookups
			// by name.
			return getString(_rs.findColumn(columnName));
		}
	} // end of class
	
	private class SqlServerPreparedStatement extends DatabasePreparedStatement {
		
		protected SqlServerPreparedStatement(PreparedStatement stmt) {
			super(stmt);
		}		
		public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
			try {
				// A zero length binds an empty string instead of creating an empty stream.
				if (length != 0) {
					// Cp1250 uses one byte per character, so the character length also serves as
					// the byte count of the ASCII stream.
					CharacterInputStream istream = new CharacterInputStream(reader, "Cp1250");				
					setAsciiStream(parameterIndex, istream, length);
				} else {
					setString(parameterIndex, "");
				}
			} catch (IOException ex) {
				throw new SQLException(ex.getMessage());
			}
		}		
		public void setDate(int parameterIndex, Date x) throws SQLException {
			// Dates and times are bound as timestamps holding the same milliseconds; a null x
			// binds SQL NULL.
			Timestamp stamp = (x == null) ? null : new Timestamp(x.getTime());
			setTimestamp(parameterIndex, stamp);
		}		
		public void setTime(int parameterIndex, Time x) throws SQLException {
			Timestamp stamp = (x == null) ? null : new Timestamp(x.getTime());
			setTimestamp(parameterIndex, stamp);			
		}
	} // end of class
	
	/**
	 * Creates instance of database SqlServerConnection
	 */
	public SqlServerConnection(
				String conn_str, 
				String user, 
				String password) throws SQLException {
		super(conn_str, user, password);
	}

	/**
	 * Creates instance of database SqlServerConnection
	 * Connection must be opened by method open() 
	 */
	public SqlServerConnection() {
		super();
	}
	/**
	 * Loads database driver 
	 *
	 */
	protected void loadDriver() throws AppException {
		// Lazy one-time creation. If construction throws, the error is logged, _driver stays null
		// and a later call tries again.
		if (_driver == null) {
			try {
				_driver = new sun.jdbc.odbc.JdbcOdbcDriver();
			} catch (Throwable ex) {
				Edoceo.getApp().logError(1, ex.toString(), null);
				throw new AppException(AppException.INIT_FAILED, "Init database driver failed");
			}
		}
	}
	
	protected Connection createConnection(String conn_str, String user, String password) throws SQLException {
		// A null user or password is left out of the connection properties.
		Properties props = new Properties();
		if (user != null) {
			props.put("user", user);
		}
		if (password != null) {
			props.put("password", password);
		}
		Connection dbConn = _driver.connect(conn_str, props);
		return dbConn;
	}	
	
	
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
