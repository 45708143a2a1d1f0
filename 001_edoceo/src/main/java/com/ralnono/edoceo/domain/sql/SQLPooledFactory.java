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
 * Common ground of the SQL factories of this package: the connection pool from the init table
 * and the statements they run through it, whose "?" take the given values in order. Every
 * connection goes back to the pool in finally.
 */
abstract class SQLPooledFactory
{
	/** What run gives back: the objects of the rows, a number, a text, or the rows changed. */
	private static final int ROWS = 0;
	private static final int NUMBER = 1;
	private static final int TEXT = 2;
	private static final int CHANGE = 3;

	protected ConnectionPool _pool = null;

	public void init(Hashtable env) throws AppException
	{
		_pool = (ConnectionPool)env.get(Constants.SYSTEM_CONNECTION);
		if (_pool == null)
			throw new AppException(AppException.INIT_FAILED, getClass().getName() + ": no database connection");
	}

	public void close()
	{
	}

	/**
	 * Makes the object of the current row of one of this factory's selects.
	 */
	protected abstract Object load(ResultSet rs) throws SQLException;

	/**
	 * Runs a select and makes an object of each row.
	 */
	protected Vector select(String sql, Object... params) throws AppException
	{
		return (Vector)run(ROWS, sql, params);
	}

	/**
	 * The object of the first row of a select, null when it gives none.
	 */
	protected Object selectOne(String sql, Object... params) throws AppException
	{
		Vector objects = select(sql, params);
		return objects.isEmpty() ? null : objects.firstElement();
	}

	/**
	 * The number in the first column of a select (a count), 0 when it gives no row.
	 */
	protected int selectNumber(String sql, Object... params) throws AppException
	{
		return ((Integer)run(NUMBER, sql, params)).intValue();
	}

	/**
	 * The text of a stream column, the first column of a select; "" when it gives no row.
	 */
	protected String selectText(String sql, Object... params) throws AppException
	{
		return (String)run(TEXT, sql, params);
	}

	/**
	 * Runs a statement (an insert into a link table, an update, a delete) and gives the number of
	 * rows changed.
	 */
	protected int execute(String sql, Object... params) throws AppException
	{
		return ((Integer)run(CHANGE, sql, params)).intValue();
	}

	private Object run(int kind, String sql, Object[] params) throws AppException
	{
		DatabaseConnection conn = _pool.lockConnection();
		try (PreparedStatement stmt = conn.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			if (kind == CHANGE)
				return Integer.valueOf(stmt.executeUpdate());
			ResultSet rs = stmt.executeQuery();
			if (kind == NUMBER)
				return Integer.valueOf(rs.next() ? rs.getInt(1) : 0);
			if (kind == TEXT)
				return rs.next() ? text(rs.getCharacterStream(1)) : "";
			Vector objects = new Vector();
			while (rs.next())
				objects.addElement(load(rs));
			return objects;
		}
		catch (SQLException ex)
		{
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError(sql, ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
	}

	/**
	 * Runs an insert into a table with a generated id and gives the new id.
	 */
	protected int executeInsert(SqlInsert sql, String idField) throws AppException
	{
		return write(sql, idField);
	}

	/**
	 * Runs an update, or an insert into a table without a generated id, and gives the number of
	 * rows.
	 */
	protected int executeUpdate(SqlUpdate sql) throws AppException
	{
		return write(sql, null);
	}

	/**
	 * Runs an SqlInsert with an idField or an SqlUpdate. Both leave auto-commit off when a
	 * statement fails, so the unfinished transaction is rolled back before the connection goes
	 * back to the pool.
	 */
	private int write(SqlUpdate sql, String idField) throws AppException
	{
		DatabaseConnection conn = _pool.lockConnection();
		try
		{
			return (idField != null) ? ((SqlInsert)sql).executeUpdate(conn, idField) : sql.executeUpdate(conn);
		}
		catch (SQLException ex)
		{
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError(sql.toString(), ex));
		}
		finally
		{
			try
			{
				if (!conn.getAutoCommit())
				{
					conn.rollback();
					conn.setAutoCommit(true);
				}
			}
			catch (SQLException ex)
			{
			}
			_pool.freeConnection(conn);
		}
	}

	/**
	 * Reads a whole character stream (the "binary data" of the objects) into a string.
	 */
	protected static String text(Reader reader) throws AppException
	{
		try
		{
			StringBuffer sb = new StringBuffer();
			char[] buf = new char[4096];
			for (int len; (len = reader.read(buf)) > -1;)
				sb.append(buf, 0, len);
			return sb.toString();
		}
		catch (IOException ex)
		{
			throw new AppException(AppException.SQL_ERROR, "reading data failed: " + ex.getMessage());
		}
	}

	/**
	 * Appends a text as a stream column.
	 */
	protected static void appendText(SqlUpdate sql, String column, String text)
	{
		sql.append(column, new StringReader(text), text.length());
	}

	/**
	 * A date as a timestamp for SqlUpdate.append, which keeps the time of day only for those.
	 */
	protected static Timestamp stamp(Date date)
	{
		return (date == null) ? null : new Timestamp(date.getTime());
	}

	/**
	 * A timestamp column as a plain date, null for SQL NULL.
	 */
	protected static Date date(ResultSet rs, String column) throws SQLException
	{
		Timestamp t = rs.getTimestamp(column);
		return (t == null) ? null : new Date(t.getTime());
	}

	protected static Date date(ResultSet rs, int column) throws SQLException
	{
		Timestamp t = rs.getTimestamp(column);
		return (t == null) ? null : new Date(t.getTime());
	}
}
