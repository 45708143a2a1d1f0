package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.InfoMsgFactory;
import com.ralnono.edoceo.domain.InfoMsgObject;
import com.ralnono.edoceo.domain.base.InfoMsgObjectImpl;
import com.ralnono.edoceo.sql.ConnectionPool;
import com.ralnono.edoceo.sql.DatabaseConnection;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Informative messages in table INFO_MESSAGES (the text in the stream column MESSAGE, the
 * language as Locale.toString(), e.g. "cs_CZ"). SystemDomain wraps it in
 * BufferedInfoMessageFactory, which keeps the messages sorted by date.
 */
public class SQLInfoMessageFactory implements InfoMsgFactory
{
	private static final String TABLE = "INFO_MESSAGES";

	private ConnectionPool _pool;

	public void init(Hashtable env) throws AppException
	{
		_pool = (ConnectionPool)env.get(Constants.SYSTEM_CONNECTION);
	}

	public void close()
	{
	}

	public InfoMsgObject createMessage()
	{
		return new SQLInfoMsgObject();
	}

	public InfoMsgObject getMessage(int id) throws AppException
	{
		InfoMsgObject[] messages = select(" WHERE ID = ?", Integer.valueOf(id));
		return (messages.length > 0) ? messages[0] : null;
	}

	public InfoMsgObject[] getMessages() throws AppException
	{
		return select("", null);
	}

	public InfoMsgObject[] getMessages(Locale loc) throws AppException
	{
		return select(" WHERE LANGUAGE = ?", loc.toString());
	}

	/**
	 * Reads the messages matching the condition (one parameter or none), newest first.
	 */
	private InfoMsgObject[] select(String where, Object param) throws AppException
	{
		Vector messages = new Vector();
		DatabaseConnection conn = _pool.lockConnection();
		try (PreparedStatement stmt = conn.prepareStatement(
			"SELECT ID, MESSAGE, LANGUAGE, MSG_DATE FROM " + TABLE + where + " ORDER BY MSG_DATE DESC, ID DESC"))
		{
			if (param != null)
				stmt.setObject(1, param);
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
				messages.add(new SQLInfoMsgObject(rs));
		}
		catch (SQLException ex)
		{
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("SQLInfoMessageFactory.select()", ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
		return (InfoMsgObject[])messages.toArray(new InfoMsgObject[messages.size()]);
	}

	/**
	 * Runs an insert built by SqlInsert (returning the new ID) or an update built by SqlUpdate.
	 */
	private int execute(SqlUpdate sql) throws AppException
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
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("SQLInfoMessageFactory.execute()", ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
	}

	/**
	 * Runs a statement whose one parameter is a message ID.
	 */
	private void execute(String sql, int id) throws AppException
	{
		DatabaseConnection conn = _pool.lockConnection();
		try (PreparedStatement stmt = conn.prepareStatement(sql))
		{
			stmt.setInt(1, id);
			stmt.executeUpdate();
		}
		catch (SQLException ex)
		{
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("SQLInfoMessageFactory.execute()", ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
	}

	private class SQLInfoMsgObject extends InfoMsgObjectImpl
	{
		SQLInfoMsgObject()
		{
		}

		/**
		 * The stored text was escaped by setMessage before it was written, so it is taken as it is.
		 */
		SQLInfoMsgObject(ResultSet rs) throws SQLException
		{
			_id = rs.getInt("ID");
			_message = StringUtils.readStringFromReader(rs.getCharacterStream("MESSAGE"));
			setLanguage(StringUtils.getLocale(rs.getString("LANGUAGE")));
			setDate(rs.getTimestamp("MSG_DATE"));
		}

		public void insert() throws AppException
		{
			setID(execute(fill(new SqlInsert(TABLE))));
		}

		public void update() throws AppException
		{
			SqlUpdate sql = fill(new SqlUpdate(TABLE));
			sql.setWhereCondition("ID = " + getID());
			execute(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM " + TABLE + " WHERE ID = ?", getID());
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			sql.append("MESSAGE", new StringReader(_message), _message.length());
			sql.append("LANGUAGE", _locale.toString(), 10);
			sql.append("MSG_DATE", new Timestamp(_date.getTime()));
			return sql;
		}
	}
}
