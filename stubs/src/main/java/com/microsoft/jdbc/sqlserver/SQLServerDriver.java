package com.microsoft.jdbc.sqlserver;

import com.microsoft.jdbc.base.BaseDriver;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Stand-in for Microsoft's old SQL Server 2000 JDBC driver (not Microsoft's code; that driver is
 * not published any more). It hands the connection on to Microsoft's current driver,
 * com.microsoft.sqlserver.jdbc.SQLServerDriver, turning the old URL form
 * jdbc:microsoft:sqlserver://host:port;DatabaseName=db into jdbc:sqlserver://host:port;DatabaseName=db.
 */
public class SQLServerDriver extends BaseDriver {

	private static final String OLD_PREFIX = "jdbc:microsoft:sqlserver:";

	private final com.microsoft.sqlserver.jdbc.SQLServerDriver _driver = new com.microsoft.sqlserver.jdbc.SQLServerDriver();

	public Connection connect(String url, Properties info) throws SQLException {
		if (url != null && url.startsWith(OLD_PREFIX)) {
			url = "jdbc:sqlserver:" + url.substring(OLD_PREFIX.length());
		}
		return _driver.connect(url, info);
	}
}
