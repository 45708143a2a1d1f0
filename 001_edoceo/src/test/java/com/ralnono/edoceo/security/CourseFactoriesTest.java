/*
 * Checks the SQL factories of one SystemDomain on the test database by writing objects and reading
 * them back by id, code, course or user. Each test starts from a fresh course made by course().
 * The ids of its user and course group are derived from that course's id. Those are proxies that
 * answer only getID, so the factories under test must read nothing else from them. One domain is
 * created before any test and shared by all of them.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.domain.ConditionFactory;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.domain.CourseAssignFactory;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.FeedbackFactory;
import com.ralnono.edoceo.domain.FeedbackObject;
import com.ralnono.edoceo.domain.TestFactory;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.CourseImpl;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL factories of courses, assignments, enrolments, tests, conditions and feedback, as
 * SystemDomain builds them on the test database. Users and course groups are stand-ins that have
 * only an id (unique per run, from the new course's id): these factories read nothing else of them.
 */
public class CourseFactoriesTest
{
	/**
	 * Set once by init before the first test and read by every test and by course().
	 */
	private static SystemDomain domain;

	/**
	 * JUnit runs this once, before any test of the class, so domain is never null inside a test.
	 */
	@BeforeClass
	public static void init() throws Exception
	{
		domain = TestDomain.create();
	}

	/**
	 * Returns a JDK dynamic proxy of the given interface: getID answers with id, and every other
	 * call answers null. Proxy.newProxyInstance rejects a type that is not an interface. A proxied
	 * method with a primitive return type other than getID would throw NullPointerException when
	 * its null is unboxed.
	 */
	private static <T> T withID(Class<T> type, int id)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
			(proxy, method, args) -> method.getName().equals("getID") ? (Object) id : null));
	}

	/**
	 * Reads the reader to its end, one UTF-16 char at a time, until read returns -1. An empty
	 * reader gives an empty string. The reader is not closed here.
	 */
	private static String read(Reader reader) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (int c; (c = reader.read()) != -1;)
			sb.append((char) c);
		return sb.toString();
	}

	/**
	 * Wraps a string as the Reader that the setBinaryData methods take, together with a separate
	 * length.
	 */
	private static StringReader data(String text)
	{
		return new StringReader(text);
	}

	/** A new course with a manifest, its code unique per run. */
	private static CourseObject course(String manifest) throws Exception
	{
		// Creates and inserts a course; callers then use its generated getID.
		CourseObject course = domain.getCourseFactory().createCourseObject();
		// nanoTime makes the code differ between calls, so getCourse(code) in the first test finds
		// only this course.
		course.setCode("T" + System.nanoTime());
		course.setTitle("Kurz");
		course.setEnabled(true);
		// The length passed is the count of chars, not bytes: a manifest of 10 chars passes 10.
		course.setBinaryData(data(manifest), manifest.length());
		course.insert();
		return course;
	}

	/** a course assigned to a course group and to a user, the user's enrolment, its removal. */
	@Test
	public void coursesAssignmentsAndEnrolments() throws Exception
	{
		// The manifest holds non-ASCII letters, so the round trip through the database shows they
		// are stored as chars, not bytes.
		CourseObject course = course("<manifest>Žluťoučký kůň</manifest>");
		CourseObject read = domain.getCourseFactory().getCourse(course.getCode());
		assertEquals(course.getID(), read.getID());
		assertEquals("<manifest>Žluťoučký kůň</manifest>", read(read.getBinaryData()));
		StringWriter manifest = new StringWriter();
		manifest.write("<manifest>new</manifest>");
		// Stores the writer's text as the manifest of the given course id. It is re-read by id so
		// the check sees the database row, not this object.
		read.updateManifest(manifest, read.getID());
		assertEquals("<manifest>new</manifest>", read(domain.getCourseFactory().getCourse(course.getID()).getBinaryData()));

		// Offsetting by 1000000 keeps each run's ids apart: course 42 gives user 1000042 and group
		// 1000042.
		UserObject user = withID(UserObject.class, 1000000 + course.getID());
		CourseGroupObject group = withID(CourseGroupObject.class, 1000000 + course.getID());
		CourseAssignFactory assigns = domain.getCourseAssignFactory();
		// Two assignments of one course: i == 0 assigns it to the group, and i == 1 assigns it
		// directly to the user.
		for (int i = 0; i < 2; i++)
		{
			CourseAssignObject assign = assigns.createAssign();
			assign.setCourseID(course.getID());
			if (i == 0)
				assign.setGroupID(group.getID());
			else
				assign.setUserID(user.getID());
			assign.insert();
		}
		// The user is reached both directly and through the group, so asking with the group gives
		// 2 assignments and asking with null groups gives only the direct 1.
		assertTrue(assigns.getAssignCourseToGroup(course.getID(), group.getID()).isGroup());
		assertEquals(2, assigns.getAssigns(user, new CourseGroupObject[] {group}).length);
		assertEquals(1, assigns.getAssigns(course, user, null).length);
		assertEquals(2, assigns.getAssigns(course, user, new CourseGroupObject[] {group}).length);

		CourseResultObject result = domain.getCourseResultFactory().createCourseResult();
		result.setCourseID(course.getID());
		result.setUserID(user.getID());
		result.setEnabled(true);
		// 6 is the length of "<cmi/>".
		result.setBinaryData(data("<cmi/>"), 6);
		result.insert();
		CourseResultObject[] results = domain.getCourseResultFactory().getCourseResults(user, course);
		assertEquals(1, results.length);
		// The only result of this user and course is the one just inserted, so their enrolment ids
		// match.
		assertEquals(result.getEnrollmentID(), results[0].getEnrollmentID());
		results[0].setAbsolved(true);
		results[0].update();
		// Reads by id again, so the absolved flag and the data come back from the database after
		// update.
		assertTrue(domain.getCourseResultFactory().getCourseResult(result.getID()).absolved());
		assertEquals("<cmi/>", read(domain.getCourseResultFactory().getCourseResult(result.getID()).getBinaryData()));

		// Deletes one of the two assignments of the course, leaving 1; the course's only result is
		// deleted, leaving 0.
		assigns.getAssigns(course)[0].delete();
		results[0].delete();
		assertEquals(1, assigns.getAssigns(course).length);
		assertEquals(0, domain.getCourseResultFactory().getCourseResults(course).length);
	}

	/** a course package with a nested page, opened for the domain: the depth of each page in the tree. */
	@Test
	public void packageOpenedForTheDomain() throws Exception
	{
		// A table of contents holding chapter P1 with nested page P2, plus an epilog; both items
		// point to resource R1.
		CourseObject course = course("<manifest><organizations default=\"P1\"><tableofcontents identifier=\"TOC\" title=\"Obsah\">"
			+ "<item identifier=\"P1\" identifierref=\"R1\" title=\"Kapitola\"><item identifier=\"P2\" identifierref=\"R1\" title=\"Stránka\"/></item>"
			+ "</tableofcontents><epilog identifier=\"END\" identifierref=\"END\" title=\"Závěr\"/></organizations><resources>"
			+ "<resource identifier=\"R1\" type=\"page\" href=\"p1.html\"/><resource identifier=\"END\" type=\"epilog\"/></resources></manifest>");
		// CourseImpl wraps the stored course with null for its other four arguments; open then
		// reads the package through the domain.
		PackageImpl cp = new PackageImpl(new CourseImpl(course, null, null, null, null));
		assertTrue(cp.open(domain));
		// Four depths, one per page in document order: the contents 0, the chapter 1, its nested
		// page 2, and the epilog back at 0.
		assertArrayEquals(new int[] {0, 1, 2, 0}, cp.getPagesDetp());
	}

	/** a test definition, two stored attempts, the last one, edit and removal. */
	@Test
	public void testsAndStoredAttempts() throws Exception
	{
		CourseObject course = course("<manifest/>");
		UserObject user = withID(UserObject.class, 1000000 + course.getID());
		TestFactory tests = domain.getTestFactory();
		TestObject definition = tests.createTest();
		definition.setCourseID(course.getID());
		definition.setName("Test");
		// 7 is the length of "<test/>".
		definition.setBinaryData(data("<test/>"), 7);
		definition.insert();
		assertNull(tests.getLastTestResult(user, course, definition.getID()));
		// With no stored attempt, getLastTestResult returns null, but getLastTest still returns
		// the definition, with result id 0.
		assertEquals(0, tests.getLastTest(user, course, definition.getID()).getResultID());

		// The course is new and has only this definition, so index 0 is it. Filling in a user and
		// an attempt number turns it into a stored attempt.
		TestObject attempt = tests.getTests(course)[0];
		attempt.setUserID(user.getID());
		// The same object is inserted twice as a result, for attempts 1 and 2. Afterwards
		// getResultID holds the second insert's id, as the next check shows.
		for (int i = 1; i <= 2; i++)
		{
			attempt.setAttempt(i);
			// 14 is the length of "<test>1</test>" and of "<test>2</test>".
			attempt.setBinaryData(data("<test>" + i + "</test>"), 14);
			attempt.insertResult();
		}
		// The last attempt carries its own data and attempt number, and the name of its
		// definition; the definition's own data stays "<test/>".
		TestObject last = tests.getLastTestResult(user, course, definition.getID());
		assertEquals(attempt.getResultID(), last.getResultID());
		assertEquals(2, last.getAttempt());
		assertEquals("Test", last.getName());
		assertEquals("<test>2</test>", read(last.getBinaryData()));
		assertEquals("<test/>", read(tests.getTest(definition.getID()).getBinaryData()));

		last.setDBscore(5);
		last.updateResult();
		assertEquals(5, tests.getTestResult(last.getResultID()).getDBscore());
		// Both attempts belong to the definition; after deleting one, this user and course have 1
		// left.
		TestObject[] all = tests.getTestResults(definition.getID());
		assertEquals(2, all.length);
		all[0].deleteResult();
		assertEquals(1, tests.getTestResults(user, course).length);
		// a definition without a section would stop the profiles' reading of all tests
		definition.delete();
	}

	/** a course condition with its data, changed and removed. */
	@Test
	public void conditions() throws Exception
	{
		CourseObject course = course("<manifest/>");
		ConditionFactory conditions = domain.getConditionFactory();
		ConditionObject condition = conditions.createCondition();
		condition.setCourseID(course.getID());
		condition.setName("Podmínka");
		// 12 and 24 are the lengths of the two condition texts.
		condition.setBinaryData(data("<condition/>"), 12);
		condition.insert();
		condition.setBinaryData(data("<condition>2</condition>"), 24);
		condition.update();
		assertEquals(1, conditions.getConditions(course).length);
		ConditionObject read = conditions.getCondition(condition.getID());
		assertEquals("Podmínka", read.getName());
		assertEquals("<condition>2</condition>", read(read.getBinaryData()));
		read.delete();
		// After delete, a lookup by the old id returns null rather than throwing.
		assertNull(conditions.getCondition(condition.getID()));
	}

	/** a user's feedback questionnaire to a course, stored once and updated. */
	@Test
	public void feedback() throws Exception
	{
		CourseObject course = course("<manifest/>");
		UserObject user = withID(UserObject.class, 1000000 + course.getID());
		FeedbackFactory feedbacks = domain.getFeedbackFactory();
		// A user with no stored questionnaire for the course gets null.
		assertNull(feedbacks.getFeedback(user, course));
		FeedbackObject feedback = feedbacks.createObject();
		feedback.setUserID(user.getID());
		feedback.setCourseID(course.getID());
		feedback.setItemValue("Q1", 4);
		// 10 is the char length of the text, which holds one non-ASCII letter.
		feedback.setBinaryData(data("Dobrý kurz"), 10);
		feedback.insert();

		FeedbackObject read = feedbacks.getFeedback(user, course);
		assertEquals(4, read.getItem("Q1").intValue());
		assertEquals("Dobrý kurz", read(read.getBinaryData()));
		read.setItemValue("Q2", 5);
		read.update();
		// The course is new, so its only feedback is this one, and it now holds the item added by
		// update.
		assertEquals(5, feedbacks.getFeedbacks(course)[0].getItem("Q2").intValue());
	}
}
