/*
 * Wraps a driver's JDBC Connection: open runs the subclass's loadDriver, then stores the
 * connection returned by createConnection in _conn, and every Connection method forwards to that
 * field. The statement and prepared statement factories pass the driver's object through the
 * subclass hooks and then through own, so callers receive the subclass's wrappers. Callable
 * statements, LOBs, metadata and savepoints come straight from the driver. Nothing checks _conn,
 * so with the no-argument constructor open must run before any other method, or the forwarding
 * calls throw NullPointerException. The SqlInsert overloads let subclasses change how an insert
 * with an id field is issued.
 */
package com.ralnono.edoceo.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.SqlInsert;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Base of the database connections. Opens the driver's connection through the subclass
 * (loadDriver, createConnection) and delegates to it; every statement, prepared statement and
 * result set is wrapped by the subclass's createStatement, createPreparedStatement and
 * createResultSet, so the database specific handling of streams and dates applies.
 */
public abstract class DatabaseConnection implements Connection {

	/**
	 * Null until open succeeds; subclasses reach it through getConn.
	 */
	private Connection _conn = null;

	/**
	 * Leaves _conn null; a later open call is required.
	 */
	public DatabaseConnection() {
	}

	/**
	 * The abstract loadDriver and createConnection run from this constructor, so a subclass's
	 * overrides execute before the subclass's own field initializers have run.
	 */
	public DatabaseConnection(String conn_str, String user, String password) throws SQLException {
		open(conn_str, user, password);
	}

	/**
	 * Loads the driver and connects; a failed driver load is reported as an SQLException.
	 */
	public void open(String conn_str, String user, String password) throws SQLException {
		try {
			// Runs before createConnection; if it fails, createConnection is never reached and
			// _conn keeps whatever it held before.
			loadDriver();
		} catch (AppException ex) {
			// Only the message text is carried into the SQLException; the AppException is not
			// attached as its cause.
			throw new SQLException(ex.getMessage());
		}
		// Assigned only after a successful driver load; calling open a second time replaces the
		// stored connection and does not close the earlier one.
		_conn = createConnection(conn_str, user, password);
	}

	protected abstract void loadDriver() throws AppException;

	protected abstract Connection createConnection(String conn_str, String user, String password) throws SQLException;

	/**
	 * Receives the driver's statement and returns what callers get; the result then goes through
	 * own, so returning a DatabaseStatement is what gives it this connection as owner.
	 */
	protected abstract Statement createStatement(Statement stmt);

	protected abstract PreparedStatement createPreparedStatement(PreparedStatement stmt);

	/**
	 * Not called anywhere in this class.
	 */
	protected abstract ResultSet createResultSet(ResultSet rs);

	/**
	 * The driver's connection.
	 */
	protected Connection getConn() {
		// Returns null before open has run.
		return _conn;
	}

	/**
	 * True where stream columns have to be written in two steps (see SqlUpdate).
	 */
	public boolean requiresSpecialStreamHandling() {
		// This default says streams are written in one step; subclasses return true to request the
		// two-step path.
		return false;
	}

	/**
	 * Statement for running the given insert; databases that generate ids in the SQL override it.
	 */
	public Statement createStatement(SqlInsert sql, String idFieldName) throws SQLException {
		// This default ignores both arguments and returns an ordinary wrapped statement from
		// createStatement().
		return createStatement();
	}

	/**
	 * Prepared statement of the given insert; databases that generate ids in the SQL override it.
	 */
	public PreparedStatement prepareStatement(SqlInsert sql, String idFieldName) throws SQLException {
		// This default uses the formatSql text unchanged, requests no generated keys and ignores
		// idFieldName.
		return prepareStatement(sql.formatSql());
	}

	/**
	 * Makes this connection the owner of a statement the subclass has wrapped, so that its result
	 * sets are wrapped by createResultSet.
	 */
	private <T extends Statement> T own(T stmt) {
		// A statement the subclass returns that is not a DatabaseStatement passes through
		// unchanged and gets no owner.
		if (stmt instanceof DatabaseStatement) {
			((DatabaseStatement)stmt)._owner = this;
		}
		return stmt;
	}

	public Statement createStatement() throws SQLException {
		// Order: the driver creates the statement, the subclass wraps it, and own then sets the
		// owner; for example, if createStatement(Statement) returns a DatabaseStatement subclass,
		// the caller gets that object with _owner set to this connection.
		return own(createStatement(_conn.createStatement()));
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return own(createPreparedStatement(_conn.prepareStatement(sql)));
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		// Not passed through any hook, so callers get the driver's own CallableStatement.
		return _conn.prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException {
		return _conn.nativeSQL(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		_conn.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		return _conn.getAutoCommit();
	}

	public void commit() throws SQLException {
		_conn.commit();
	}

	public void rollback() throws SQLException {
		_conn.rollback();
	}

	public void close() throws SQLException {
		// Closes only the driver connection; statements already handed out are not tracked here.
		_conn.close();
	}

	public boolean isClosed() throws SQLException {
		return _conn.isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return _conn.getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		_conn.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		return _conn.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		_conn.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		return _conn.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		_conn.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return _conn.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return _conn.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		_conn.clearWarnings();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		// The result-set type and concurrency go to the driver; wrapping and ownership follow the
		// same path as createStatement().
		return own(createStatement(_conn.createStatement(resultSetType, resultSetConcurrency)));
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return own(createPreparedStatement(_conn.prepareStatement(sql, resultSetType, resultSetConcurrency)));
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return _conn.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return _conn.getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		_conn.setTypeMap(map);
	}

	public void setHoldability(int holdability) throws SQLException {
		_conn.setHoldability(holdability);
	}

	public int getHoldability() throws SQLException {
		return _conn.getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException {
		return _conn.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return _conn.setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		_conn.rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		_conn.releaseSavepoint(savepoint);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return own(createStatement(_conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability)));
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return own(createPreparedStatement(_conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability)));
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return _conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		// The generated-keys and column-list variants are also wrapped and owned, like the plain
		// prepareStatement.
		return own(createPreparedStatement(_conn.prepareStatement(sql, autoGeneratedKeys)));
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return own(createPreparedStatement(_conn.prepareStatement(sql, columnIndexes)));
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return own(createPreparedStatement(_conn.prepareStatement(sql, columnNames)));
	}

	public Clob createClob() throws SQLException {
		// The LOB factories return driver objects without any database-specific wrapping.
		return _conn.createClob();
	}

	public Blob createBlob() throws SQLException {
		return _conn.createBlob();
	}

	public NClob createNClob() throws SQLException {
		return _conn.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return _conn.createSQLXML();
	}

	public boolean isValid(int timeout) throws SQLException {
		return _conn.isValid(timeout);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		_conn.setClientInfo(name, value);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		_conn.setClientInfo(properties);
	}

	public String getClientInfo(String name) throws SQLException {
		return _conn.getClientInfo(name);
	}

	public Properties getClientInfo() throws SQLException {
		return _conn.getClientInfo();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return _conn.createArrayOf(typeName, elements);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return _conn.createStruct(typeName, attributes);
	}

	public void setSchema(String schema) throws SQLException {
		_conn.setSchema(schema);
	}

	public String getSchema() throws SQLException {
		return _conn.getSchema();
	}

	public void abort(Executor executor) throws SQLException {
		_conn.abort(executor);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		_conn.setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException {
		return _conn.getNetworkTimeout();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Decided by the driver connection alone, so this wrapper's own class is not considered
		// when matching iface.
		return _conn.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Likewise answered only by the driver connection.
		return _conn.isWrapperFor(iface);
	}

}
