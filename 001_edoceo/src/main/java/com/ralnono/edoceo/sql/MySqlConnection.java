/*
 * A MySQL connection that connects through one shared Connector/J driver object and wraps the
 * statements and result sets the driver returns. Text travels as windows-1250 bytes in both
 * directions. The prepared-statement wrapper encodes a Reader into a byte stream and binds it as
 * binary, and the result-set wrapper decodes a column's binary stream back into a Reader. Plain
 * statements get the default wrapper. createConnection uses the static driver directly, so it
 * relies on loadDriver having set it first.
 */
package com.ralnono.edoceo.sql;

import com.mysql.jdbc.NonRegisteringDriver;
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

import org.gjt.mm.mysql.Driver;

/**
 * MySQL specific connection implementation
 * Connector/J connector is used
 */
public class MySqlConnection extends DatabaseConnection {

	/**
	 * The same charset is used both to encode when writing and to decode when reading, so stored
	 * text reads back unchanged.
	 */
	protected static final String _encoding = "windows-1250";
	/**
	 * Static, so every instance shares the one driver object once loadDriver has created it.
	 */
	private static Driver _driver = null;

	public MySqlConnection(String conn_str, String user, String password) throws SQLException {
		super(conn_str, user, password);
	}
	
	public MySqlConnection() {
		super();
	}
	
	protected void loadDriver() throws AppException {
		// Only the first successful call creates the driver. If construction throws, the error is
		// logged, _driver stays null and a later call tries again.
		if (_driver == null) {
			try {
				_driver = new Driver();
			} catch (Throwable ex) {
				Edoceo.getApp().logError(1, ex.toString(), null);
				throw new AppException(AppException.INIT_FAILED, "Init database driver failed");
			}
		}
	}
	
	/**
	 * Creates new connection to database
	 */
	protected Connection createConnection(String conn_str, String user, String password) throws SQLException {
		// A null user or password is left out of the properties and is not sent as an empty value.
		Properties props = new Properties();
		if (user != null) {
			props.put("user", user);
		}
		if (password != null) {
			props.put("password", password);
		}
		// Connects through the driver object itself rather than through DriverManager.
		Connection dbConn = ((NonRegisteringDriver)_driver).connect(conn_str, props);
		return dbConn;
	}
	
	/**
	 * Creates statement by default implementation
	 */
	protected Statement createStatement(Statement stmt) {
		return new DatabaseStatement(stmt);
	}

	/**
	 * Creates prepared statement by MySQL specific implementation
	 */
	protected PreparedStatement createPreparedStatement(PreparedStatement stmt) {
		return new MySqlPreparedStatement(stmt);
	}
	/**
	 * Creates result set by MySQL specific implementation
	 */
	protected ResultSet createResultSet(ResultSet rs) {
		return new MySqlResultSet(rs);
	}
	
	private class MySqlResultSet extends DatabaseResultSet {
		protected MySqlResultSet(ResultSet rs) {
			super(rs);
		}
		public Reader getCharacterStream(int columnIndex) throws SQLException {
			try {
				InputStream	istream = _rs.getBinaryStream(columnIndex);
				// A SQL NULL column gives a null stream, which is returned as an empty reader, so
				// NULL and empty text read the same.
				if (istream == null) {
					return new StringReader("");
				} else {
					return new InputStreamReader(istream, getEncoding());
				}
			} catch (IOException ex) {
				// Only the message of the IOException is kept in the SQLException.
				throw new SQLException(ex.getMessage());
			}
		}
		public Reader getCharacterStream(String columnName) throws SQLException {
			try {
				InputStream	istream = _rs.getBinaryStream(columnName);
				if (istream == null) {
					return new StringReader("");
				} else {
					return new InputStreamReader(istream, getEncoding());
				}
			} catch (IOException ex) {
				throw new SQLException(ex.getMessage());
			}
		}
	} // end of class
	
	private class MySqlPreparedStatement extends DatabasePreparedStatement {
		protected MySqlPreparedStatement(PreparedStatement stmt) {
			super(stmt);
		}
		public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
			try {
				// windows-1250 uses one byte per character, so the character length passed in also
				// serves as the byte count for setBinaryStream.
				CharacterInputStream istream = new CharacterInputStream(reader, getEncoding());				
				setBinaryStream(parameterIndex, istream, length);
			} catch (IOException ex) {
				throw new SQLException(ex.getMessage());
			}
		}
	} // end of class
	
	public String getEncoding() {
		return _encoding;
	}
}
