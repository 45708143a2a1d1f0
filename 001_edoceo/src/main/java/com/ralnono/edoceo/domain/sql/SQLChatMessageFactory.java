package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.comparators.DiscussionHierarchyComparator;
import com.ralnono.edoceo.domain.ChatMsgFactory;
import com.ralnono.edoceo.domain.ChatMsgObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.ChatMsgObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;
import com.ralnono.edoceo.utils.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Chat (discussion) messages in table CHAT_MESSAGES, the body in the stream column BODY. GROUPER_ID
 * is the message's own ID for a root and the parent's ID for a reply; delete only marks a message
 * DELETED. Messages come in ID order, so a parent always comes before its replies, as
 * HierarchyChatMsgFactoryImpl (which SystemDomain wraps around this factory) needs.
 */
public class SQLChatMessageFactory extends SQLPooledFactory implements ChatMsgFactory
{
	public ChatMsgObject createChatMessage()
	{
		return new SQLChatMsgObject();
	}

	public ChatMsgObject[] getChatMessages() throws AppException
	{
		return list("DELETED = 0", new Vector());
	}

	/**
	 * Messages the user sent or received.
	 */
	public ChatMsgObject[] getChatMessages(UserObject u, boolean withDeleted) throws AppException
	{
		Vector params = new Vector();
		params.add(Integer.valueOf(u.getID()));
		params.add(Integer.valueOf(u.getID()));
		return list("(UID = ? OR TO_UID = ?)" + deleted(withDeleted), params);
	}

	public ChatMsgObject[] getChatMessages(CourseObject[] c, boolean withDeleted) throws AppException
	{
		Vector params = new Vector();
		return list(courses(c, params) + deleted(withDeleted), params);
	}

	/**
	 * Messages of the courses that the user sent (fromMe) or received.
	 */
	public ChatMsgObject[] getChatMessages(UserObject u, CourseObject[] c, boolean withDeleted, boolean fromMe)
		throws AppException
	{
		Vector params = new Vector();
		params.add(Integer.valueOf(u.getID()));
		String where = (fromMe ? "UID = ? AND " : "TO_UID = ? AND ") + courses(c, params);
		return list(where + deleted(withDeleted), params);
	}

	public ChatMsgObject getChatMessage(int msgID) throws AppException
	{
		Vector params = new Vector();
		params.add(Integer.valueOf(msgID));
		ChatMsgObject[] msgs = list("ID = ?", params);
		return (msgs.length > 0) ? msgs[0] : null;
	}

	private String deleted(boolean withDeleted)
	{
		return withDeleted ? "" : " AND DELETED = 0";
	}

	/**
	 * The condition "course among c" (never true for no courses); adds the course IDs to params.
	 */
	private String courses(CourseObject[] c, Vector params)
	{
		if (c == null || c.length == 0)
			return "1 = 0";
		StringBuffer where = new StringBuffer("CPID IN (");
		for (int i = 0; i < c.length; i++)
		{
			where.append((i > 0) ? ", ?" : "?");
			params.add(Integer.valueOf(c[i].getID()));
		}
		return where.append(')').toString();
	}

	private ChatMsgObject[] list(String where, Vector params) throws AppException
	{
		Vector msgs = select("SELECT ID, UID, TO_UID, CPID, GROUPER_ID, MSG_DATE, DEPTH, SUBJECT, BODY FROM CHAT_MESSAGES WHERE "
			+ where + " ORDER BY ID", params.toArray());
		return (ChatMsgObject[])msgs.toArray(new ChatMsgObject[msgs.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException
	{
		return new SQLChatMsgObject(rs);
	}

	private class SQLChatMsgObject extends ChatMsgObjectImpl
	{
		SQLChatMsgObject()
		{
		}

		/**
		 * Subject and body were made safe by their setters before they were written; the setters
		 * leave such text unchanged.
		 */
		SQLChatMsgObject(ResultSet rs) throws SQLException
		{
			setID(rs.getInt("ID"));
			setUserID(rs.getInt("UID"));
			setToUserID(rs.getInt("TO_UID"));
			setCourseID(rs.getInt("CPID"));
			setGrouperID(rs.getInt("GROUPER_ID"));
			setDate(rs.getTimestamp("MSG_DATE"));
			setDepth(rs.getInt("DEPTH"));
			String subject = rs.getString("SUBJECT");
			setSubject((subject != null) ? subject : "");
			setBody(StringUtils.readStringFromReader(rs.getCharacterStream("BODY")));
		}

		/**
		 * A new message is dated now. A root comes with grouper ID 0 (the ID it had before the
		 * insert) and is stored grouping itself, with grouper ID = its new ID.
		 */
		public void insert() throws AppException
		{
			if (getDate() == null)
				setDate(new Date());
			SqlInsert sql = new SqlInsert("CHAT_MESSAGES");
			fill(sql);
			setID(executeInsert(sql, "ID"));
			if (getGrouperID() == 0)
			{
				setGrouperID(getID());
				update();
			}
			DiscussionHierarchyComparator.stateChanged();
		}

		public void update() throws AppException
		{
			SqlUpdate sql = fill(new SqlUpdate("CHAT_MESSAGES"));
			sql.setWhereCondition("ID = " + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException
		{
			execute("UPDATE CHAT_MESSAGES SET DELETED = 1 WHERE ID = ?", getID());
			DiscussionHierarchyComparator.stateChanged();
		}

		private SqlUpdate fill(SqlUpdate sql)
		{
			sql.append("UID", getUserID());
			sql.append("TO_UID", getToID());
			sql.append("CPID", getCourseID());
			sql.append("GROUPER_ID", getGrouperID());
			sql.append("MSG_DATE", stamp(getDate()));
			sql.append("DEPTH", getDepth());
			sql.append("SUBJECT", getSubject(), 255);
			appendText(sql, "BODY", getBody());
			return sql;
		}
	}
}
