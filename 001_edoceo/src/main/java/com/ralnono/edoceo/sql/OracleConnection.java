/*
 * An Oracle connection that connects through one shared Oracle driver object and wraps the
 * driver's statements, prepared statements and result sets. The SqlInsert helpers add the identity
 * column with the value of a sequence that has the same name (NEXTVAL). CLOB columns are read
 * through getClob, and prepared statements hand Readers straight to the driver.
 * requiresSpecialStreamHandling reports true. main is a standalone run that inserts a long text
 * through setCharacterStream.
 */
package com.ralnono.edoceo.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.SqlInsert;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;

public class OracleConnection extends DatabaseConnection {
		
	private static OracleDriver _driver = null;
	
	private class OracleStatement extends DatabaseStatement {
		protected OracleStatement(Statement stmt) {
			super(stmt);
		}
		/**
		 * id_name is both the column and the sequence name. For example, "CPID" adds column CPID
		 * with the value CPID.NEXTVAL, the same form as the insert in main.
		 */
		public int executeUpdate(SqlInsert sql, String id_name) throws SQLException {
			return executeUpdate(formatCommand(sql, id_name));
		}
	}
	
	public OracleConnection(
				String conn_str, 
				String user, 
				String password) throws SQLException {
		super(conn_str, user, password);
	}

	public OracleConnection() {
		super();
	}
	
	protected void loadDriver() throws AppException {
		if (_driver == null) {
			try {
				_driver = new oracle.jdbc.OracleDriver();
			} catch (Throwable ex) {
				Edoceo.getApp().logError(1, ex.toString(), null);
				// Unlike the failure message in the other connection types, this one also carries
				// the exception text.
				throw new AppException(AppException.INIT_FAILED, "Init database driver failed"
											+ ex.toString());
			}	
		}
	}
	
	protected Connection createConnection(String conn_str, String user, String password) throws SQLException {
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
	
	private class OracleResultSet extends DatabaseResultSet {
		OracleResultSet(ResultSet rs) {
			super(rs);
		}		
		public Reader getCharacterStream(int columnIndex) throws SQLException {
			Clob clob = _rs.getClob(columnIndex);
			// A NULL CLOB column reads as an empty reader rather than null.
			if (clob == null) {
				return new StringReader("");
			} else {
				return clob.getCharacterStream();
			}
		}		
		public Reader getCharacterStream(String columnName) throws SQLException {
			Clob clob = _rs.getClob(columnName);
			if (clob == null) {
				return new StringReader("");
			} else {
				return clob.getCharacterStream();
			}
		}		
	} // end of class
	
	private class OraclePreparedStatement extends DatabasePreparedStatement {	
		
		protected OraclePreparedStatement(PreparedStatement stmt) {
			super(stmt);
		}
		
		/**
		 * No byte conversion happens here: the driver receives the Reader and length as given.
		 */
		public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
			((PreparedStatement)_stmt).setCharacterStream(parameterIndex, reader, length);
		}	
	} // end of class
	
	/**
	 * Formats command according to requirements of used database system
	 * Adds autoincrementing identity field in some proprietary way for some databases
	 */
	private String formatCommand(SqlInsert sql, String columnName) {
		// The column and its NEXTVAL expression are appended to the SqlInsert before formatSql
		// renders the command, so the generated INSERT includes the identity column.
		sql.appendWithoutFormatting(columnName, columnName + ".NEXTVAL");
		return sql.formatSql();
	}
	
	public PreparedStatement prepareStatement (
				SqlInsert sql,				
				String id_name) throws SQLException {

		// Same rewrite as executeUpdate, but the result is a prepared statement built from the
		// formatted text.
		return prepareStatement(formatCommand(sql, id_name));
	}
	
	/**
	 * Creates Statement for execution of SqlInsert including custom autoincrementing 
	 *
	 */
	public Statement createStatement(SqlInsert sql, String idFieldName) throws SQLException {
		// The caller's SqlInsert is changed in place by adding the identity column. The returned
		// statement is an OracleStatement wrapping a new statement from the open connection.
		sql.appendWithoutFormatting(idFieldName, idFieldName + ".NEXTVAL");
		return createStatement(getConn().createStatement());
	}
	
	protected Statement createStatement(Statement stmt) {
		return new OracleStatement(stmt);
	}
	
	protected PreparedStatement createPreparedStatement(PreparedStatement stmt) {
		return new OraclePreparedStatement(stmt);
	}
	
	protected ResultSet createResultSet(ResultSet rs) {
		return new OracleResultSet(rs);
	}
	
	public boolean requiresSpecialStreamHandling() {
		// Always true for this connection type.
		return true;
	}
	
	
	/**
	 * Opens a connection, builds a 6000-character text and inserts it into a CLOB column through a
	 * prepared statement. Any error is printed rather than thrown.
	 */
	public static void main(String[] parameters) {
		OracleConnection dbConn = null;
		Statement 		stmt = null;
		PreparedStatement pstmt =  null;
		try {
			dbConn = new OracleConnection();
			dbConn.open("jdbc:oracle:thin:@dbhost.example:1521:ORC1", "dbuser", "password");
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < 6000; i++) {
				buffer.append('A');
			}
			StringReader reader = new StringReader(buffer.toString());
			pstmt = dbConn.prepareStatement("INSERT INTO CPACK (CPID,CODE,TITLE,MANIFEST) " 
					+ "VALUES (CPID.NEXTVAL,'00003','pokus',?)");
			// The length argument 5000 reaches the driver unchanged through
			// OraclePreparedStatement.
			pstmt.setCharacterStream(1, reader, 5000);
			pstmt.execute();			
		} catch (Throwable ex) {
			System.out.println(ex.toString());
		} finally {
			// Each close has its own try, so a failure closing one object does not stop the others
			// from being closed.
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Throwable aex) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Throwable aex) {
			}
			try {
				if (dbConn != null) {
					dbConn.close();
				}
			} catch (Throwable ex) {
			}
		}
	}
}
