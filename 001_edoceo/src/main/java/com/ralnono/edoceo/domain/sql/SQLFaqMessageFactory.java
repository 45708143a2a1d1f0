/*
 * Reads and writes FAQ entries in table FAQ. Every read goes through list, which selects the six
 * columns with an optional condition in ID order. load hands each row to the SQLFaqMsgObject
 * constructor that reads by column name. That object writes itself through fill, which insert and
 * update share, and deletes by ID.
 */
package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.FaqMsgFactory;
import com.ralnono.edoceo.domain.FaqMsgObject;
import com.ralnono.edoceo.domain.base.FaqMsgObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * FAQ entries in table FAQ (group, question, answer, note and a language string such as "cs_CZ").
 * SystemDomain wraps it in BufferedFaqMessageFactory.
 */
public class SQLFaqMessageFactory extends SQLPooledFactory implements FaqMsgFactory
{
	public FaqMsgObject createFaqMessage()
	{
		return new SQLFaqMsgObject();
	}

	public FaqMsgObject[] getFaqMessages() throws AppException
	{
		return list("");
	}

	public FaqMsgObject getFaqMessage(int msgID) throws AppException
	{
		// The lookup reuses list, so a missing id gives an empty array and the method returns
		// null.
		FaqMsgObject[] faqs = list(" WHERE ID = ?", msgID);
		return (faqs.length > 0) ? faqs[0] : null;
	}

	/**
	 * Lists the entries matching the condition.
	 */
	private FaqMsgObject[] list(String where, Object... params) throws AppException
	{
		// The condition must start with a space and its placeholders bind params in order; an
		// empty string lists all entries.
		Vector faqs = select("SELECT ID, FAQ_GROUP, QUESTION, ANSWER, NOTE, LANGUAGE FROM FAQ" + where + " ORDER BY ID", params);
		return (FaqMsgObject[])faqs.toArray(new FaqMsgObject[faqs.size()]);
	}

	protected Object load(ResultSet rs) throws SQLException
	{
		return new SQLFaqMsgObject(rs);
	}

	private class SQLFaqMsgObject extends FaqMsgObjectImpl
	{
		/**
		 * Used by createFaqMessage for a new entry that has no row yet; insert later sets its id.
		 */
		SQLFaqMsgObject()
		{
		}

		SQLFaqMsgObject(ResultSet rs) throws SQLException
		{
			setID(rs.getInt("ID"));
			setGroup(rs.getString("FAQ_GROUP"));
			setQuestion(rs.getString("QUESTION"));
			setAnswer(rs.getString("ANSWER"));
			setNote(rs.getString("NOTE"));
			setLanguage(rs.getString("LANGUAGE"));
		}

		public void insert() throws AppException
		{
			SqlInsert sql = new SqlInsert("FAQ");
			fill(sql);
			// The generated ID becomes this entry's id, so update and delete then target the new
			// row.
			setID(executeInsert(sql, "ID"));
		}

		public void update() throws AppException
		{
			SqlUpdate sql = fill(new SqlUpdate("FAQ"));
			sql.setWhereCondition("ID = " + getID());
			executeUpdate(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM FAQ WHERE ID = ?", getID());
		}

		/**
		 * ID is not written. The builder is returned so update can create, fill and use it in one
		 * expression. Group and language carry lengths 255 and 10, while the three text columns do
		 * not.
		 */
		private SqlUpdate fill(SqlUpdate sql)
		{
			sql.append("FAQ_GROUP", getGroup(), 255);
			sql.append("QUESTION", getQuestion());
			sql.append("ANSWER", getAnswer());
			sql.append("NOTE", getNote());
			sql.append("LANGUAGE", getLanguage(), 10);
			return sql;
		}
	}
}
