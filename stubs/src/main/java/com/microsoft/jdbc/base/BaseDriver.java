package com.microsoft.jdbc.base;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Stand-in for the base class of Microsoft's old SQL Server 2000 JDBC driver (not Microsoft's
 * code; that driver is not published any more): only the connect method the application calls.
 */
public abstract class BaseDriver {

	public abstract Connection connect(String url, Properties info) throws SQLException;
}
