package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.InfoMsgFactory;
import com.ralnono.edoceo.domain.InfoMsgObject;
import com.ralnono.edoceo.domain.base.InfoMsgObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;
import com.ralnono.edoceo.utils.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Vector;

/**
 * Informative messages in table INFO_MESSAGES (the text in the stream column MESSAGE, the
 * language as Locale.toString(), e.g. "cs_CZ"). SystemDomain wraps it in
 * BufferedInfoMessageFactory, which keeps the messages sorted by date.
 */
public class SQLInfoMessageFactory extends SQLPooledFactory implements InfoMsgFactory
{
	private static final String TABLE = "INFO_MESSAGES";

	public InfoMsgObject createMessage()
	{
		return new SQLInfoMsgObject();
	}

	public InfoMsgObject getMessage(int id) throws AppException
	{
		InfoMsgObject[] messages = list(" WHERE ID = ?", id);
		return (messages.length > 0) ? messages[0] : null;
	}

	public InfoMsgObject[] getMessages() throws AppException
	{
		return list("");
	}

	public InfoMsgObject[] getMessages(Locale loc) throws AppException
	{
		return list(" WHERE LANGUAGE = ?", loc.toString());
	}

	/**
	 * Lists the messages matching the condition, newest first.
	 */
	private InfoMsgObject[] list(String where, Object... params) throws AppException
	{
		Vector messages = select("SELECT ID, MESSAGE, LANGUAGE, MSG_DATE FROM " + TABLE + where
			+ " ORDER BY MSG_DATE DESC, ID DESC", params);
		return (InfoMsgObject[])messages.toArray(new InfoMsgObject[messages.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException
	{
		return new SQLInfoMsgObject(rs);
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
			return sql;
		}
	}
}
