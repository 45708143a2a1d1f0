package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.sql.ConnectionPool;
import com.ralnono.edoceo.sql.DatabaseConnection;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Common ground of the SQL factories of courses, course assignments, enrolments, tests,
 * conditions and feedback: the connection pool from the init table and the statements they run
 * through it. Every connection goes back to the pool in finally.
 */
abstract class SQLCourseObjectFactory {

	protected ConnectionPool _pool = null;

	public void init(final Hashtable env) throws AppException {
		_pool = (ConnectionPool)env.get(Constants.SYSTEM_CONNECTION);
		if (_pool == null)
			throw new AppException(AppException.INIT_FAILED, getClass().getName() + ": no database connection");
	}

	public void close() {
	}

	/**
	 * Makes the object of the current row of one of this factory's selects.
	 */
	protected abstract Object load(ResultSet rs) throws SQLException;

	/**
	 * Runs a select whose "?" take the given values in order and makes an object of each row.
	 */
	protected Vector select(String sql, Object[] params) throws AppException {
		Vector objects = new Vector();
		DatabaseConnection conn = _pool.lockConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
				objects.addElement(load(rs));
			return objects;
		} catch (SQLException ex) {
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError(sql, ex));
		} finally {
			close(stmt);
			_pool.freeConnection(conn);
		}
	}

	/**
	 * The object of the first row of a select, null when it gives none.
	 */
	protected Object selectOne(String sql, Object[] params) throws AppException {
		Vector objects = select(sql, params);
		return objects.isEmpty() ? null : objects.firstElement();
	}

	/**
	 * Reads the text of a stream column: the first column of the first row a select gives, ""
	 * when it gives none.
	 */
	protected String readText(String sql, Object[] params) throws AppException {
		DatabaseConnection conn = _pool.lockConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			ResultSet rs = stmt.executeQuery();
			return rs.next() ? text(rs.getCharacterStream(1)) : "";
		} catch (SQLException ex) {
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError(sql, ex));
		} finally {
			close(stmt);
			_pool.freeConnection(conn);
		}
	}

	/**
	 * Runs an insert into a table with a generated id and gives the new id.
	 */
	protected int insert(SqlInsert sql, String idField) throws AppException {
		DatabaseConnection conn = _pool.lockConnection();
		try {
			return sql.executeUpdate(conn, idField);
		} catch (SQLException ex) {
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError(sql.toString(), ex));
		} finally {
			free(conn);
		}
	}

	/**
	 * Runs an update, or an insert into a table without a generated id.
	 */
	protected int execute(SqlUpdate sql) throws AppException {
		DatabaseConnection conn = _pool.lockConnection();
		try {
			return sql.executeUpdate(conn);
		} catch (SQLException ex) {
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError(sql.toString(), ex));
		} finally {
			free(conn);
		}
	}

	/**
	 * Runs a statement (a delete) whose "?" take the given values in order.
	 */
	protected int execute(String sql, Object[] params) throws AppException {
		DatabaseConnection conn = _pool.lockConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			return stmt.executeUpdate();
		} catch (SQLException ex) {
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError(sql, ex));
		} finally {
			close(stmt);
			free(conn);
		}
	}

	/**
	 * Gives a connection back to the pool; SqlUpdate leaves auto-commit off when a statement
	 * fails, so an unfinished transaction is rolled back first.
	 */
	private void free(DatabaseConnection conn) {
		try {
			if (!conn.getAutoCommit()) {
				conn.rollback();
				conn.setAutoCommit(true);
			}
		} catch (SQLException ex) {
		}
		_pool.freeConnection(conn);
	}

	private static void close(PreparedStatement stmt) {
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException ex) {
		}
	}

	/**
	 * Reads a whole character stream ("binary data" of the objects) into a string.
	 */
	protected static String text(Reader reader) throws AppException {
		try {
			StringBuffer sb = new StringBuffer();
			char[] buf = new char[4096];
			for (int len; (len = reader.read(buf)) > -1;)
				sb.append(buf, 0, len);
			return sb.toString();
		} catch (IOException ex) {
			throw new AppException(AppException.SQL_ERROR, "reading data failed: " + ex.getMessage());
		}
	}

	/**
	 * Appends a text as a stream column.
	 */
	protected static void appendText(SqlUpdate sql, String column, String text) {
		sql.append(column, new StringReader(text), text.length());
	}

	/**
	 * A date as a timestamp for SqlUpdate.append, which keeps the time of day only for those.
	 */
	protected static Timestamp stamp(Date date) {
		return (date == null) ? null : new Timestamp(date.getTime());
	}

	/**
	 * A timestamp column as a plain date.
	 */
	protected static Date date(ResultSet rs, int column) throws SQLException {
		Timestamp t = rs.getTimestamp(column);
		return (t == null) ? null : new Date(t.getTime());
	}
}
