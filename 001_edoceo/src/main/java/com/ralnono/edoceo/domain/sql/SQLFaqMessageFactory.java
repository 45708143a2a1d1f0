package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.FaqMsgFactory;
import com.ralnono.edoceo.domain.FaqMsgObject;
import com.ralnono.edoceo.domain.base.FaqMsgObjectImpl;
import com.ralnono.edoceo.sql.ConnectionPool;
import com.ralnono.edoceo.sql.DatabaseConnection;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * FAQ entries in table FAQ (group, question, answer, note and a language string such as "cs_CZ").
 * SystemDomain wraps it in BufferedFaqMessageFactory.
 */
public class SQLFaqMessageFactory implements FaqMsgFactory
{
	private ConnectionPool _pool;

	public void init(Hashtable env) throws AppException
	{
		_pool = (ConnectionPool)env.get(Constants.SYSTEM_CONNECTION);
	}

	public void close()
	{
	}

	public FaqMsgObject createFaqMessage()
	{
		return new SQLFaqMsgObject();
	}

	public FaqMsgObject[] getFaqMessages() throws AppException
	{
		return select("", 0);
	}

	public FaqMsgObject getFaqMessage(int msgID) throws AppException
	{
		FaqMsgObject[] faqs = select(" WHERE ID = ?", msgID);
		return (faqs.length > 0) ? faqs[0] : null;
	}

	/**
	 * Reads the entries matching the condition, which may take the id as its one parameter.
	 */
	private FaqMsgObject[] select(String where, int id) throws AppException
	{
		Vector faqs = new Vector();
		DatabaseConnection conn = _pool.lockConnection();
		try (PreparedStatement stmt = conn.prepareStatement(
			"SELECT ID, FAQ_GROUP, QUESTION, ANSWER, NOTE, LANGUAGE FROM FAQ" + where + " ORDER BY ID"))
		{
			if (where.length() > 0)
				stmt.setInt(1, id);
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
				faqs.add(new SQLFaqMsgObject(rs));
		}
		catch (SQLException ex)
		{
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("SQLFaqMessageFactory.select()", ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
		return (FaqMsgObject[])faqs.toArray(new FaqMsgObject[faqs.size()]);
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
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("SQLFaqMessageFactory.execute()", ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
	}

	/**
	 * Runs a statement whose one parameter is an entry ID.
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
			throw new AppException(AppException.SQL_ERROR, ExceptionUtil.formatError("SQLFaqMessageFactory.execute()", ex));
		}
		finally
		{
			_pool.freeConnection(conn);
		}
	}

	private class SQLFaqMsgObject extends FaqMsgObjectImpl
	{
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
			setID(execute(fill(new SqlInsert("FAQ"))));
		}

		public void update() throws AppException
		{
			SqlUpdate sql = fill(new SqlUpdate("FAQ"));
			sql.setWhereCondition("ID = " + getID());
			execute(sql);
		}

		public void delete() throws AppException
		{
			execute("DELETE FROM FAQ WHERE ID = ?", getID());
		}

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
