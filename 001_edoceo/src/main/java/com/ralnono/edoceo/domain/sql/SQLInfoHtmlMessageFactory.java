package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.InfoHtmlMsgFactory;
import com.ralnono.edoceo.domain.InfoHtmlMsgObject;
import com.ralnono.edoceo.domain.base.InfoHtmlMsgObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;
import com.ralnono.edoceo.utils.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Vector;

/**
 * HTML info messages in table INFO_HTML_MESSAGES: the HTML in the stream column MESSAGE, the
 * language as Locale.toString(), e.g. "cs_CZ", and the name of the last updater.
 * SystemDomain uses it unbuffered, so the language filter runs in the database.
 */
public class SQLInfoHtmlMessageFactory extends SQLPooledFactory implements InfoHtmlMsgFactory
{
	private static final String TABLE = "INFO_HTML_MESSAGES";

	public InfoHtmlMsgObject createMessage()
	{
		return new SQLInfoHtmlMsgObject();
	}

	public InfoHtmlMsgObject getMessage(int id) throws AppException
	{
		InfoHtmlMsgObject[] messages = list(" WHERE ID = ?", id);
		return (messages.length > 0) ? messages[0] : null;
	}

	public InfoHtmlMsgObject[] getMessages() throws AppException
	{
		return list("");
	}

	public InfoHtmlMsgObject[] getMessages(Locale loc) throws AppException
	{
		return list(" WHERE LANGUAGE = ?", loc.toString());
	}

	/**
	 * Lists the messages matching the condition, newest first.
	 */
	private InfoHtmlMsgObject[] list(String where, Object... params) throws AppException
	{
		Vector messages = select("SELECT ID, MESSAGE, LANGUAGE, MSG_DATE, LAST_UPDATE_PERSON FROM " + TABLE + where
			+ " ORDER BY MSG_DATE DESC, ID DESC", params);
		return (InfoHtmlMsgObject[])messages.toArray(new InfoHtmlMsgObject[messages.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException
	{
		return new SQLInfoHtmlMsgObject(rs);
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
			SqlInsert sql = new SqlInsert(TABLE);
			fill(sql);
			setID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException
		{
			SqlUpdate sql = fill(new SqlUpdate(TABLE));
			sql.setWhereCondition("ID = " + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM " + TABLE + " WHERE ID = ?", getID());
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			appendText(sql, "MESSAGE", _message);
			sql.append("LANGUAGE", _locale.toString(), 10);
			sql.append("MSG_DATE", new Timestamp(_date.getTime()));
			sql.append("LAST_UPDATE_PERSON", _lastUpdatePerson, 64);
			return sql;
		}
	}
}
