/*
 * A new pool is built for each test, and one connection is taken from it. Before each test, CPACK
 * rows whose code starts with CODE are deleted, so inserts that depend on unique codes succeed on
 * every run. The pool is closed after each test. Several tests check that work is committed by
 * reading it through a second connection from the same pool.
 */
package com.ralnono.edoceo.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnono.edoceo.security.TestDomain;
import com.ralnono.edoceo.utils.SqlInsert;
import com.ralnono.edoceo.utils.SqlUpdate;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The connection pool and MySqlConnection on the test database (MariaDB), built as SystemDomain
 * builds them, with rows of the course table CPACK.
 */
public class DatabaseConnectionTest
{
	private static final String CODE = "sql-test";
	/**
	 * Czech text outside ASCII, used to check the stored byte length.
	 */
	private static final String CZECH = "Žluťoučký kůň";

	private ConnectionPool pool;
	private DatabaseConnection conn;

	@Before
	public void lend() throws Exception
	{
		pool = new ConnectionPool("com.ralnono.edoceo.sql.MySqlConnection", TestDomain.connection(), "root", "", 5);
		conn = pool.lockConnection();
		// Removes rows from earlier runs, including failed ones; the tests rely on CODE being
		// unique both to insert and to get the refusals they expect.
		conn.createStatement().executeUpdate("DELETE FROM CPACK WHERE CODE LIKE '" + CODE + "%'");
	}

	@After
	public void close()
	{
		pool.close();
	}

	/**
	 * Reads one character at a time until -1; an empty stream gives "".
	 */
	private static String read(Reader reader) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (int c; (c = reader.read()) != -1;)
			sb.append((char) c);
		return sb.toString();
	}

	/**
	 * Returns the generated CPID; the manifest length passed in is its character count.
	 */
	private int insertCourse(String code, String manifest) throws Exception
	{
		SqlInsert insert = new SqlInsert("CPACK");
		insert.append("CODE", code);
		insert.append("ENABLED", true);
		insert.append("MANIFEST", new StringReader(manifest), manifest.length());
		return insert.executeUpdate(conn, "CPID");
	}

	@Test
	public void poolLendsAndTakesBackConnections() throws Exception
	{
		assertTrue(conn instanceof MySqlConnection);
		assertFalse(conn.isClosed());
		DatabaseConnection second = pool.lockConnection();
		// A different connection while the first one is still locked.
		assertTrue(second != conn);
		pool.freeConnection(second);
		// a returned connection is lent again instead of a new one
		assertSame(second, pool.lockConnection());
	}

	@Test
	public void insertReadsBackIdAndUpdateChangesRow() throws Exception
	{
		int first = insertCourse(CODE + "1", "a");
		int second = insertCourse(CODE + "2", "b");
		assertTrue(first > 0);
		// The IDs are expected to be consecutive, as long as nothing else inserts into CPACK at
		// the same time.
		assertEquals(first + 1, second);

		SqlUpdate update = new SqlUpdate("CPACK");
		update.append("TITLE", "Kurz 'první'", 255);
		update.append("ENABLED", false);
		update.setWhereCondition("CPID=" + first);
		assertEquals(1, update.executeUpdate(conn));

		ResultSet rs = conn.createStatement().executeQuery("SELECT CODE, TITLE, ENABLED FROM CPACK WHERE CPID=" + first);
		assertTrue(rs.next());
		assertEquals(CODE + "1", rs.getString("CODE"));
		// an apostrophe is stored as given
		assertEquals("Kurz 'první'", rs.getString("TITLE"));
		// The boolean false is read back as 0.
		assertEquals(0, rs.getInt("ENABLED"));

		// a code already taken is refused; the connection still commits its later work
		update = new SqlUpdate("CPACK");
		update.append("CODE", CODE + "1", 64);
		update.setWhereCondition("CPID=" + second);
		try {
			update.executeUpdate(conn);
			fail("a taken code was stored");
		}
		catch (SQLException expected) {
		}
		conn.createStatement().executeUpdate("UPDATE CPACK SET TITLE='Kurz 2' WHERE CPID=" + second);
		// Read through another pooled connection, so the title shows only if conn committed it
		// after the refused update.
		rs = pool.lockConnection().createStatement().executeQuery("SELECT TITLE FROM CPACK WHERE CPID=" + second);
		assertTrue(rs.next());
		assertEquals("Kurz 2", rs.getString(1));
	}

	@Test
	public void streamColumnKeepsCzechTextAsWindows1250() throws Exception
	{
		int id = insertCourse(CODE, CZECH);
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery("SELECT MANIFEST, LENGTH(MANIFEST) FROM CPACK WHERE CPID=" + id);
		assertTrue(rs.next());
		assertEquals(CZECH, read(rs.getCharacterStream("MANIFEST")));
		// one byte a character: stored in windows-1250, not UTF-8
		assertEquals(CZECH.length(), rs.getInt(2));

		SqlUpdate update = new SqlUpdate("CPACK");
		// The length is 13 characters of CZECH plus 5 for " úpěl", which gives 18.
		update.append("MANIFEST", new StringReader(CZECH + " úpěl"), CZECH.length() + 5);
		update.setWhereCondition("CPID=" + id);
		update.executeUpdate(conn);
		rs = stmt.executeQuery("SELECT MANIFEST FROM CPACK WHERE CPID=" + id);
		assertTrue(rs.next());
		assertEquals(CZECH + " úpěl", read(rs.getCharacterStream(1)));
	}

	@Test
	public void failedInsertLeavesConnectionCommitting() throws Exception
	{
		int id = insertCourse(CODE, "a");
		try
		{
			insertCourse(CODE, "b");
			fail("a second course of the same code");
		}
		catch (SQLException expected)
		{
		}
		// the connection goes back to the pool: the next user's update must be committed
		conn.createStatement().executeUpdate("UPDATE CPACK SET TITLE='next' WHERE CPID=" + id);
		// A second pooled connection sees the title only if the update after the failed insert was
		// committed.
		ResultSet rs = pool.lockConnection().createStatement().executeQuery("SELECT TITLE FROM CPACK WHERE CPID=" + id);
		assertTrue(rs.next());
		assertEquals("next", rs.getString(1));
	}

	@Test
	public void preparedStatementBindsDate() throws Exception
	{
		int id = insertCourse(CODE, "");
		PreparedStatement pstmt = conn.prepareStatement("UPDATE CPACK SET VALID_FROM=? WHERE CPID=?");
		// The date is bound with setDate and compared after it has been read back with getDate.
		pstmt.setDate(1, Date.valueOf("2024-03-15"));
		pstmt.setInt(2, id);
		assertEquals(1, pstmt.executeUpdate());

		pstmt = conn.prepareStatement("SELECT VALID_FROM, MANIFEST FROM CPACK WHERE CPID=?");
		pstmt.setInt(1, id);
		ResultSet rs = pstmt.executeQuery();
		assertTrue(rs.next());
		assertEquals(Date.valueOf("2024-03-15"), rs.getDate(1));
		// An empty manifest must come back as a stream that reads "", not as a missing one.
		assertEquals("", read(rs.getCharacterStream(2)));
	}
}
