package com.ralnono.edoceo.domain.sql;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.TestFactory;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.TestObjectImpl;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Test definitions in table TESTS (id TID) and the stored attempts (results) in table
 * TEST_RESULTS (id RID, with the TID, user, course and attempt number). A result object carries
 * its test's id, name and description too; its binary data is the result's XML, a definition's
 * is the test's XML, both read from the database when asked for.
 */
public class SQLTestFactory extends SQLPooledFactory implements TestFactory {

	/** Definitions, in the column order of RESULTS */
	private static final String TESTS = "SELECT TID, CPID, NAME, DESCRIPTION, CREATED, MAX_SCORE, MIN_SCORE,"
		+ " 0, 0, 0, 0 FROM TESTS";
	private static final String RESULTS = "SELECT R.TID, R.CPID, T.NAME, T.DESCRIPTION, R.CREATED, R.MAX_SCORE,"
		+ " R.MIN_SCORE, R.RID, R.UID, R.ATTEMPT, R.SCORE FROM TEST_RESULTS R LEFT JOIN TESTS T ON T.TID = R.TID";

	public TestObject createTest() {
		return new MyTestObject();
	}

	private TestObject[] tests(String sql, Object... params) throws AppException {
		Vector v = select(sql, params);
		return (TestObject[])v.toArray(new TestObject[v.size()]);
	}

	public TestObject getTest(int aTestID) throws AppException {
		return (TestObject)selectOne(TESTS + " WHERE TID = ?", aTestID);
	}

	public TestObject[] getTests() throws AppException {
		return tests(TESTS + " ORDER BY TID");
	}

	public TestObject[] getTests(CourseObject aCourse) throws AppException {
		return tests(TESTS + " WHERE CPID = ? ORDER BY TID", aCourse.getID());
	}

	public TestObject getTestResult(int aResultID) throws AppException {
		return (TestObject)selectOne(RESULTS + " WHERE R.RID = ?", aResultID);
	}

	/**
	 * The user's latest stored attempt of the test in the course, null when there is none.
	 */
	public TestObject getLastTestResult(UserObject aUser, CourseObject aCourse, int aTestID) throws AppException {
		return (TestObject)selectOne(RESULTS + " WHERE R.UID = ? AND R.CPID = ? AND R.TID = ? ORDER BY R.RID DESC",
			aUser.getID(), aCourse.getID(), aTestID);
	}

	/**
	 * The test as freshly read from the database: the user's latest stored attempt, or the
	 * definition when there is none (StudentProfileImpl.getClearTest).
	 */
	public TestObject getLastTest(UserObject aUser, CourseObject aCourse, int aTestID) throws AppException {
		TestObject test = getLastTestResult(aUser, aCourse, aTestID);
		return (test != null) ? test : getTest(aTestID);
	}

	public TestObject[] getTestResults(UserObject aUser) throws AppException {
		return tests(RESULTS + " WHERE R.UID = ? ORDER BY R.RID", aUser.getID());
	}

	public TestObject[] getTestResults(UserObject aUser, int aTestID) throws AppException {
		return tests(RESULTS + " WHERE R.UID = ? AND R.TID = ? ORDER BY R.RID", aUser.getID(), aTestID);
	}

	/**
	 * All stored attempts of a test: every caller passes a test id.
	 */
	public TestObject[] getTestResults(int aTestID) throws AppException {
		return tests(RESULTS + " WHERE R.TID = ? ORDER BY R.RID", aTestID);
	}

	public TestObject[] getTestResults(CourseObject aCourse) throws AppException {
		return tests(RESULTS + " WHERE R.CPID = ? ORDER BY R.RID", aCourse.getID());
	}

	public TestObject[] getTestResults(UserObject aUser, CourseObject aCourse) throws AppException {
		return tests(RESULTS + " WHERE R.UID = ? AND R.CPID = ? ORDER BY R.RID", aUser.getID(), aCourse.getID());
	}

	public TestObject[] getTestResults(UserObject aUser, CourseObject aCourse, int aTestID) throws AppException {
		return tests(RESULTS + " WHERE R.UID = ? AND R.CPID = ? AND R.TID = ? ORDER BY R.RID",
			aUser.getID(), aCourse.getID(), aTestID);
	}

	public TestObject[] getTestResults(CourseObject aCourse, int aTestID) throws AppException {
		return tests(RESULTS + " WHERE R.CPID = ? AND R.TID = ? ORDER BY R.RID", aCourse.getID(), aTestID);
	}

	public TestObject[] getTestResults() throws AppException {
		return tests(RESULTS + " ORDER BY R.RID");
	}

	protected Object load(ResultSet rs) throws SQLException {
		MyTestObject test = new MyTestObject();
		test.setID(rs.getInt(1));
		test.setCourseID(rs.getInt(2));
		test.setName(rs.getString(3));
		test.setDescription(rs.getString(4));
		test.setDate(date(rs, 5));
		test.setDBmaxscore(rs.getInt(6));
		test.setDBminscore(rs.getInt(7));
		test.setResultID(rs.getInt(8));
		test.setUserID(rs.getInt(9));
		test.setAttempt(rs.getInt(10));
		test.setDBscore(rs.getInt(11));
		return test;
	}

	/**
	 * A test definition, or a stored attempt of it once it has a result id; data given by
	 * setBinaryData is kept until the next insert, insertResult or updateResult writes it.
	 */
	private class MyTestObject extends TestObjectImpl {

		private String _data = null;

		protected void setID(int id) {
			super.setID(id);
		}

		protected void setResultID(int id) {
			super.setResultID(id);
		}

		public Reader getBinaryData() throws AppException {
			if (_data != null)
				return new StringReader(_data);
			if (getResultID() > 0)
				return new StringReader(selectText("SELECT DATA FROM TEST_RESULTS WHERE RID = ?", getResultID()));
			return new StringReader(selectText("SELECT DATA FROM TESTS WHERE TID = ?", getID()));
		}

		public void setBinaryData(Reader data, int size) throws AppException {
			_data = text(data);
		}

		private void appendResult(SqlUpdate sql) {
			sql.append("TID", getID());
			sql.append("UID", getUserID());
			sql.append("CPID", getCourseID());
			sql.append("ATTEMPT", getAttempt());
			sql.append("CREATED", stamp(getDate()));
			sql.append("SCORE", getDBscore());
			sql.append("MAX_SCORE", getDBmaxscore());
			sql.append("MIN_SCORE", getDBminscore());
			if (_data != null)
				appendText(sql, "DATA", _data);
		}

		/**
		 * Stores this attempt as a new result of the test.
		 */
		public void insertResult() throws AppException {
			SqlInsert sql = new SqlInsert("TEST_RESULTS");
			appendResult(sql);
			setResultID(executeInsert(sql, "RID"));
		}

		public void updateResult() throws AppException {
			SqlUpdate sql = new SqlUpdate("TEST_RESULTS");
			appendResult(sql);
			sql.setWhereCondition("RID = " + getResultID());
			executeUpdate(sql);
		}

		public void deleteResult() throws AppException {
			execute("DELETE FROM TEST_RESULTS WHERE RID = ?", getResultID());
		}

		private void appendTest(SqlUpdate sql, String data) {
			sql.append("NAME", getName(), 255);
			sql.append("DESCRIPTION", getDescription(), 255);
			sql.append("CREATED", stamp(getDate()));
			if (data != null)
				appendText(sql, "DATA", data);
		}

		/**
		 * Stores this object as a new test definition.
		 */
		public void insert() throws AppException {
			SqlInsert sql = new SqlInsert("TESTS");
			sql.append("CPID", getCourseID());
			sql.append("MAX_SCORE", getDBmaxscore());
			sql.append("MIN_SCORE", getDBminscore());
			appendTest(sql, _data);
			setID(executeInsert(sql, "TID"));
		}

		public void delete() throws AppException {
			execute("DELETE FROM TESTS WHERE TID = ?", getID());
		}

		/**
		 * Stores name, description, date and the written XML as the definition of the test with
		 * the given id (callers pass this test's id).
		 */
		public void updateTestInfo(StringWriter data, int tid) throws AppException {
			SqlUpdate sql = new SqlUpdate("TESTS");
			appendTest(sql, data.toString());
			sql.setWhereCondition("TID = " + tid);
			executeUpdate(sql);
		}
	}
}
