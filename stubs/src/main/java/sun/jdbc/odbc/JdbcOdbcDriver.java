package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Stand-in for the JDBC-ODBC bridge that Java shipped up to version 7 (not the JDK's code). The
 * bridge was removed in Java 8 and nothing published replaces it, so this stand-in only lets the
 * ODBC connections (SqlServerConnection, AccessConnection) compile: it refuses every connection.
 */
public class JdbcOdbcDriver {

	public Connection connect(String url, Properties info) throws SQLException {
		throw new SQLException("The JDBC-ODBC bridge (sun.jdbc.odbc) was removed in Java 8; " + url
			+ " cannot be opened. Use MySqlConnection, OracleConnection, Db2Connection or DirectSqlServerConnection instead.");
	}
}
