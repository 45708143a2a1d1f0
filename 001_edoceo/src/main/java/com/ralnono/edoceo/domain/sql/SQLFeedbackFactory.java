package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.FeedbackFactory;
import com.ralnono.edoceo.domain.FeedbackObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.FeedbackObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Feedback of users to courses in table FEEDBACK, one row per user and course: the items Q1-Q4
 * (numbers) and Q5 (text), and the feedback text as binary data (column DATA), read from the
 * database when asked for.
 */
public class SQLFeedbackFactory extends SQLPooledFactory implements FeedbackFactory {

	private static final String SELECT = "SELECT UID, CPID, Q1, Q2, Q3, Q4, Q5 FROM FEEDBACK";

	public FeedbackObject createObject() {
		return new MyFeedbackObject();
	}

	private FeedbackObject[] feedbacks(String where, Object... params) throws AppException {
		Vector v = select(SELECT + where + " ORDER BY CPID, UID", params);
		return (FeedbackObject[])v.toArray(new FeedbackObject[v.size()]);
	}

	public FeedbackObject[] getFeedbacks(CourseObject course) throws AppException {
		return feedbacks(" WHERE CPID = ?", course.getID());
	}

	public FeedbackObject[] getFeedbacks(UserObject user) throws AppException {
		return feedbacks(" WHERE UID = ?", user.getID());
	}

	public FeedbackObject[] getFeedbacks() throws AppException {
		return feedbacks("");
	}

	/**
	 * The user's feedback to the course, null when there is none.
	 */
	public FeedbackObject getFeedback(UserObject user, CourseObject course) throws AppException {
		return (FeedbackObject)selectOne(SELECT + " WHERE UID = ? AND CPID = ?", user.getID(), course.getID());
	}

	protected Object load(ResultSet rs) throws SQLException {
		MyFeedbackObject feedback = new MyFeedbackObject();
		feedback.setUserID(rs.getInt(1));
		feedback.setCourseID(rs.getInt(2));
		for (int i = 1; i <= 4; i++)
			feedback.setItemValue("Q" + i, rs.getInt(2 + i));
		feedback.setItemValue("Q5", rs.getString(7));
		return feedback;
	}

	/**
	 * A row of FEEDBACK; text given by setBinaryData is kept until the next insert or update
	 * writes it.
	 */
	private class MyFeedbackObject extends FeedbackObjectImpl {

		private String _data = null;

		public Reader getBinaryData() throws AppException {
			return new StringReader((_data != null) ? _data : selectText("SELECT DATA FROM FEEDBACK WHERE UID = ? AND CPID = ?",
				getUserID(), getCourseID()));
		}

		public void setBinaryData(Reader data, int length) throws AppException {
			_data = text(data);
		}

		private void append(SqlUpdate sql) {
			for (int i = 1; i <= 4; i++)
				sql.append("Q" + i, getItem("Q" + i).intValue());
			sql.append("Q5", getItem("Q5").strValue());
			if (_data != null)
				appendText(sql, "DATA", _data);
		}

		private SqlUpdate where(SqlUpdate sql) {
			sql.setWhereCondition("UID = " + getUserID() + " AND CPID = " + getCourseID());
			return sql;
		}

		public void insert() throws AppException {
			SqlInsert sql = new SqlInsert("FEEDBACK");
			sql.append("UID", getUserID());
			sql.append("CPID", getCourseID());
			append(sql);
			executeUpdate(sql);
		}

		public void update() throws AppException {
			SqlUpdate sql = new SqlUpdate("FEEDBACK");
			append(sql);
			executeUpdate(where(sql));
		}

		public void delete() throws AppException {
			execute("DELETE FROM FEEDBACK WHERE UID = ? AND CPID = ?", getUserID(), getCourseID());
		}

		/**
		 * Stores the written text as this feedback's text at once.
		 */
		public void updateFeedback(StringWriter feedback, int length) throws AppException {
			_data = feedback.toString();
			SqlUpdate sql = new SqlUpdate("FEEDBACK");
			appendText(sql, "DATA", _data);
			executeUpdate(where(sql));
		}
	}
}
