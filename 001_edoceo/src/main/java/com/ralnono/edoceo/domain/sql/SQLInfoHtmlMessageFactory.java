package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.InfoHtmlMsgFactory;
import com.ralnono.edoceo.domain.InfoHtmlMsgObject;
import com.ralnono.edoceo.domain.base.InfoHtmlMsgObjectImpl;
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
 * HTML info messages in table INFO_HTML_MESSAGES: the HTML in the stream column MESSAGE, the
 * language as Locale.toString(), e.g. "cs_CZ", and the name of the last updater.
 * SystemDomain uses it unbuffered, so the language filter runs in the database.
 */
public class SQLInfoHtmlMessageFactory implements InfoHtmlMsgFactory
{
	private static final String TABLE = "INFO_HTML_MESSAGES";

	private ConnectionPool _pool;

	public void init(Hashtable env) throws AppException
	{
		_pool = (ConnectionPool)env.get(Constants.SYSTEM_CONNECTION);
	}

	public void close()
	{
	}

	public InfoHtmlMsgObject createMessage()
	{
		return new SQLInfoHtmlMsgObject();
	}

	public InfoHtmlMsgObject getMessage(int id) throws AppException
	{
		InfoHtmlMsgObject[] messages = select(" WHERE ID = ?", Integer.valueOf(id));
		return (messages.length > 0) ? messages[0] : null;
	}

	public InfoHtmlMsgObject[] getMessages() throws AppException
	{
		return select("", null);
	}

	public InfoHtmlMsgObject[] getMessages(Locale loc) throws AppException
	{
		return select(" WHERE LANGUAGE = ?", loc.toString());
	}

	/**
	 * Reads the messages matching the condition (one parameter or none), newest first.
	 */
	private InfoHtmlMsgObject[] select(String where, Object param) throws AppException
	{
		Vector messages = new Vector();
		DatabaseConnection conn = _pool.lockConnection();
		try (PreparedStatement stmt = conn.prepareStatement(
			"SELECT ID, MESSAGE, LANGUAGE, MSG_DATE, LAST_UPDATE_PERSON FROM " + TABLE + where
			+ " ORDER BY MSG_DATE DESC, ID DESC"))
		{
			if (param != null)
				stmt.setObject(1, param);
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
				messages.add(new SQLInfoHtmlMsgObject(rs));
		}
		catch (SQLException ex)
		{
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("SQLInfoHtmlMessageFactory.select()", ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
		return (InfoHtmlMsgObject[])messages.toArray(new InfoHtmlMsgObject[messages.size()]);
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
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("SQLInfoHtmlMessageFactory.execute()", ex));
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
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("SQLInfoHtmlMessageFactory.execute()", ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
	}

	private class SQLInfoHtmlMsgObject extends InfoHtmlMsgObjectImpl
	{
		SQLInfoHtmlMsgObject()
		{
		}

		/**
		 * The stored text had its quotes replaced by setMessage before it was written, so it is
		 * taken as it is.
		 */
		SQLInfoHtmlMsgObject(ResultSet rs) throws SQLException
		{
			_id = rs.getInt("ID");
			_message = StringUtils.readStringFromReader(rs.getCharacterStream("MESSAGE"));
			setLanguage(StringUtils.getLocale(rs.getString("LANGUAGE")));
			setDate(rs.getTimestamp("MSG_DATE"));
			setLastUpdatePerson(rs.getString("LAST_UPDATE_PERSON"));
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
			sql.append("LAST_UPDATE_PERSON", _lastUpdatePerson, 64);
			return sql;
		}
	}
}
