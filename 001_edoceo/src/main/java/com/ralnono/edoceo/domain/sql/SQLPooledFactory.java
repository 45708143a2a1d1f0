package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.sql.ConnectionPool;
import com.ralnono.edoceo.sql.DatabaseConnection;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Common ground of the SQL factories of terms, term requests, nominations, timer plan items and
 * agent configurations: the connection pool from the init table and the statements they run
 * through it. Every connection goes back to the pool in finally.
 */
abstract class SQLPooledFactory
{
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
	 * Runs a select whose "?" take the given values in order and makes an object of each row.
	 */
	protected Vector select(String sql, Object... params) throws AppException
	{
		Vector objects = new Vector();
		DatabaseConnection conn = _pool.lockConnection();
		try (PreparedStatement stmt = prepare(conn, sql, params))
		{
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
				objects.add(load(rs));
		}
		catch (SQLException ex)
		{
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError(sql, ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
		return objects;
	}

	/**
	 * Runs a select of one number, e.g. a count; 0 when it gives no row.
	 */
	protected int selectInt(String sql, Object... params) throws AppException
	{
		DatabaseConnection conn = _pool.lockConnection();
		try (PreparedStatement stmt = prepare(conn, sql, params))
		{
			ResultSet rs = stmt.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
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
	 * Runs a delete or an update whose "?" take the given values in order.
	 */
	protected void execute(String sql, Object... params) throws AppException
	{
		DatabaseConnection conn = _pool.lockConnection();
		try (PreparedStatement stmt = prepare(conn, sql, params))
		{
			stmt.executeUpdate();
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
	 * Runs an insert built by SqlInsert, giving the new ID (column ID), or an update built by
	 * SqlUpdate, giving the number of rows.
	 */
	protected int save(SqlUpdate sql) throws AppException
	{
		DatabaseConnection conn = _pool.lockConnection();
		try
		{
			if (sql instanceof SqlInsert)
				return ((SqlInsert)sql).executeUpdate(conn, "ID");
			return sql.executeUpdate(conn);
		}
		catch (SQLException ex)
		{
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError(sql.getTableName(), ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
	}

	private static PreparedStatement prepare(DatabaseConnection conn, String sql, Object[] params) throws SQLException
	{
		PreparedStatement stmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			stmt.setObject(i + 1, params[i]);
		return stmt;
	}

	/**
	 * A date as SqlUpdate.append(String, Timestamp) takes it, so the time of day is kept.
	 */
	protected static Timestamp timestamp(Date date)
	{
		return (date == null) ? null : new Timestamp(date.getTime());
	}

	protected static Date getDate(ResultSet rs, String column) throws SQLException
	{
		Timestamp time = rs.getTimestamp(column);
		return (time == null) ? null : new Date(time.getTime());
	}
}
