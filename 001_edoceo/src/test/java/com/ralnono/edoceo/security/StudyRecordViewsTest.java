package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.Reader;
import java.io.StringReader;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.LearnController;
import com.ralnono.edoceo.controller.LectorController;
import com.ralnono.edoceo.controller.ManagerController;
import com.ralnono.edoceo.controller.PedagogController;
import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.domain.CMIAttemptObject;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.CMIObjectiveObject;
import com.ralnono.edoceo.domain.CMITryObject;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.QualificationAssignObject;
import com.ralnono.edoceo.domain.QualificationObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.CMIStatusObjectImpl;

/**
 * Study records, statistics, the catalogue, groups and learners at risk over HTTP (jobs T1 to T5),
 * as the pedagog and the manager (and the lector's catalogue), on the test support server. The data,
 * made once through the factories and the learner's own jobs: a learner in a user group and a
 * course group, a course of the group ending in two days with a test he takes (a single-choice and
 * a free-text question), an external course with his CMI record, a qualification he holds; the
 * pedagog of the course group and the manager of the user group.
 */
public class StudyRecordViewsTest
{
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	private static final long DAY = 86400000L;
	private static final String TEST = "<test><section ident=\"T1\"><title>Test " + RUN + "</title><score>3</score><minscore>1</minscore>"
		+ "<comment/><maxattempts>0</maxattempts><timelimit>0</timelimit><question ident=\"q1\" type=\"1ofN\"><title>Hlavní město?</title>"
		+ "<comment/><response><response_item ident=\"a1\" right=\"yes\"><title>Praha</title><score>1</score></response_item>"
		+ "<response_item ident=\"a2\" right=\"no\"><title>Brno</title><score>0</score></response_item></response></question>"
		+ "<question ident=\"q2\" type=\"TXT\"><title>Popište Prahu.</title><comment/><txtscore>2</txtscore>"
		+ "<allowtxtinput>true</allowtxtinput></question></section></test>";
	private static UserObject learner, pedagog, manager;
	private static UserGroupObject ugroup;
	private static CourseGroupObject cgroup;
	private static CourseObject course, external;
	private static QualificationObject qualification;
	private static int tid;

	private static SystemDomain domain() throws Exception
	{
		return TestServer.get().domain;
	}

	/** a new user (UserObject type bits) with the password "heslo", names and an e-mail address */
	private static UserObject person(String name, int types) throws Exception
	{
		UserObject user = Browser.user(name, "heslo", types);
		user.setFirstName("Jana");
		user.setLastName(name + RUN);
		user.setEmail(user.getUserName() + "@example.org");
		user.update();
		return user;
	}

	private static void role(UserObject user, int roleType, int objectType, int objectID) throws Exception
	{
		RoleObject role = domain().getRoleFactory().createRole();
		role.setRoleType(roleType);
		role.setObjectType(objectType);
		role.setObjectID(objectID);
		role.setUserID(user.getID());
		role.insert();
	}

	/** a manifest of the contents (items, a test of the id given) and the closing page */
	private static String manifest(int test)
	{
		return "<manifest><organizations default=\"TOC\"><tableofcontents identifier=\"TOC\" title=\"Obsah\">"
			+ (test > 0 ? "<item identifier=\"TEST\" identifierref=\"R1\" title=\"Test\"/>" : "") + "</tableofcontents>"
			+ "<epilog identifier=\"END\" identifierref=\"END\" title=\"Závěr\"/></organizations><resources>"
			+ (test > 0 ? "<resource identifier=\"R1\" type=\"test\" test=\"TID" + test + "\"/>" : "")
			+ "<resource identifier=\"END\" type=\"epilog\"/></resources></manifest>";
	}

	/** a course of the course group without a test, valid from yesterday to the day after tomorrow */
	private static CourseObject course(String name, int type) throws Exception
	{
		CourseObject c = domain().getCourseFactory().createCourseObject();
		c.setCode(name + RUN);
		c.setTitle(name + " " + RUN);
		c.setBasePath(name + RUN + "/");
		c.setType(type);
		c.setEnabled(true);
		c.setValidFrom(new Date(System.currentTimeMillis() - DAY));
		c.setValidTo(new Date(System.currentTimeMillis() + 2 * DAY));
		String manifest = manifest(0);
		c.setBinaryData(new StringReader(manifest), manifest.length());
		c.insert();
		CourseAssignObject assign = domain().getCourseAssignFactory().createAssign();
		assign.setCourseID(c.getID());
		assign.setGroupID(cgroup.getID());
		assign.setEnabled(true);
		assign.insert();
		return c;
	}

	/** the data of all the jobs, made once */
	private static synchronized void data() throws Exception
	{
		if (learner != null)
			return;
		SystemDomain domain = domain();
		ugroup = domain.getUserGroupFactory().createUserGroup();
		ugroup.setName("ug" + RUN);
		ugroup.setDescription("T4");
		ugroup.insert();
		cgroup = domain.getCourseGroupFactory().createCourseGroup();
		cgroup.setName("cg" + RUN);
		cgroup.setDescription("T4");
		cgroup.insert();
		UserObject student = person("s13", 1);
		student.setGroupID(ugroup.getID());
		student.update();
		cgroup.add(student);

		course = course("kurz", 0);
		TestObject test = domain.getTestFactory().createTest();
		test.setCourseID(course.getID());
		test.setName("Test " + RUN);
		test.setBinaryData(new StringReader(TEST), TEST.length());
		test.insert();
		tid = test.getID();
		String manifest = manifest(tid);
		course.setBinaryData(new StringReader(manifest), manifest.length());
		course.update();

		// the learner starts the course and takes its test (S2, S4)
		Browser b = new Browser();
		b.login(student.getUserName(), "heslo", "student");
		String cpid = String.valueOf(course.getID());
		b.get(LearnController.getCommand(108) + "?CPID=" + cpid);
		b.get(LearnController.getCommand(109) + "?cpid=" + cpid);
		with(b.post(LearnController.getCommand(107), "cpid", cpid, "topic", "ident,TEST"), "QX_q1|");
		b.post(LearnController.getCommand(112), "cpid", cpid, "tid", String.valueOf(tid), "starttime",
			String.valueOf(System.currentTimeMillis()), "QX_q1|", "a1", "QX_q2|", "Praha leží na Vltavě.");
		b.get(SecurityController.getCommand(156));

		// the external course, his enrolment and the CMI record its content reported (S8)
		external = course("ext", 1);
		CourseResultObject result = domain.getCourseResultFactory().createCourseResult();
		result.setUserID(student.getID());
		result.setCourseID(external.getID());
		result.setEnabled(true);
		result.setStartLearn(new Date());
		String state = "<manifest><organizations default=\"TOC\"/></manifest>";
		result.setBinaryData(new StringReader(state), state.length());
		result.insert();
		CMICoreObject core = domain.getCMIFactory().getCMICoreObject(result.getEnrollmentID());
		core.incrementAttemptNumber();
		CMIAttemptObject attempt = core.createAttempt(core.getAttemptNumber());
		attempt.setStatus(new CMIStatusObjectImpl("passed"));
		attempt.setScore(80);
		attempt.setTime("00:20:00");
		attempt.setLessonLocation("strana" + RUN);
		attempt.setStudentComments("student" + RUN);
		CMITryObject attemptTry = attempt.createTry(1);
		attemptTry.setScore(70);
		attemptTry.setStatus(new CMIStatusObjectImpl("passed"));
		CMIObjectiveObject objective = core.createObjective(1);
		objective.setObjectiveID("cil" + RUN);
		objective.setStatus(new CMIStatusObjectImpl("passed"));
		core.setLectorComments("lektor" + RUN);
		core.setStatus(new CMIStatusObjectImpl("passed"));
		core.update();

		qualification = domain.getQualificationFactory().createObject();
		qualification.setDescription("kval" + RUN);
		qualification.insert();
		QualificationAssignObject holds = domain.getQualificationAssignFactory().createObject();
		holds.setUserID(student.getID());
		holds.setQualificationID(qualification.getID());
		holds.insert();

		pedagog = person("p13", 16);
		role(pedagog, 5, 3, cgroup.getID());
		manager = person("m13", 8);
		role(manager, 2, 4, ugroup.getID());
		learner = student;
	}

	/** logged in as the pedagog, the manager or a new lector (the profile type of the login form) */
	private static Browser login(String type) throws Exception
	{
		data();
		UserObject user = type.equals("pedagog") ? pedagog : type.equals("manager") ? manager : person("l13", 2);
		Browser browser = new Browser();
		with(browser.login(user.getUserName(), "heslo", type), "<frameset");
		return browser;
	}

	private static void logout(Browser browser) throws Exception
	{
		browser.get(SecurityController.getCommand(156));
	}

	/** the page, which must have all its texts and contain all parts */
	private static String with(String page, String... parts)
	{
		assertFalse(page, page.contains("(text missing)"));
		for (int i = 0; i < parts.length; i++)
			assertTrue(parts[i] + " in " + page, page.contains(parts[i]));
		return page;
	}

	private static String msg(String key)
	{
		return Edoceo.getApp().getMessage(key, Locale.getDefault());
	}

	private static String p(int command)
	{
		return PedagogController.getCommand(command);
	}

	private static String m(int command)
	{
		return ManagerController.getCommand(command);
	}

	/**
	 * T1: the pedagog finds the learner (filtered), opens his record, his study of the course (of a
	 * course he is not in: the record again), its contents, the course's learners and the attempt,
	 * and scores the free-text answer; the manager's way through his users to the same attempt
	 */
	@Test
	public void learnerRecord() throws Exception
	{
		Browser b = login("pedagog");
		String uid = "uid=" + learner.getID(), cpid = "cpid=" + course.getID();
		String attempt = "?" + uid + "&amp;tid=" + tid + "&amp;at=1";
		with(b.post(p(401), "orderby", "1", "switchOrder", "false", "filter", learner.getUserName()), p(402) + "?" + uid);
		with(b.get(p(402) + "?" + uid + "&back=401"), p(404) + "?" + uid + "&amp;" + cpid, p(401) + "\"");
		with(b.get(p(404) + "?" + uid + "&cpid=0"), p(404) + "?" + uid + "&amp;" + cpid);
		with(b.get(p(404) + "?" + uid + "&" + cpid), p(407) + attempt, p(405));
		with(b.get(p(405)), "<li>Test (");
		with(b.get(p(406) + "?" + cpid + "&back=toc"), learner.getUserName(), p(405) + "\"");
		with(b.get(p(407) + attempt.replace("&amp;", "&")), "Praha leží na Vltavě.", "name=\"SC_QX_q2|\"");
		with(b.post(p(492), "SC_QX_q2|", "2", "FB_QX_q2|", "Dobře " + RUN, "OK_QX_q2|", "yes"), "Dobře " + RUN);
		TestObject stored = domain().getTestFactory().getLastTestResult(learner, course, tid);
		assertTrue(read(stored.getBinaryData()).contains("Dobře " + RUN));
		logout(b);

		b = login("manager");
		with(b.get(m(169)), m(170) + "?n_uid=" + learner.getID());
		with(b.get(m(170) + "?n_uid=" + learner.getID()), m(171) + "?" + uid + "&amp;" + cpid);
		with(b.get(m(368) + "?n_uid=" + learner.getID()), external.getTitle());
		with(b.get(m(171) + "?" + uid + "&" + cpid), m(173) + attempt);
		with(b.get(m(302)), "<li>Test (");
		with(b.get(m(173) + attempt.replace("&amp;", "&")), "Dobře " + RUN);
		with(b.get(m(263) + "?" + cpid), learner.getUserName());
		logout(b);
	}

	/**
	 * T2: the pedagog's statistics of the course (without one: refused), of the learner, his
	 * absolved courses, of the course group and user group, the CMI record of the external course
	 * with its attempts, tries and comments, sorted; the manager's statistics, CMI record and
	 * qualification holders
	 */
	@Test
	public void statistics() throws Exception
	{
		Browser b = login("pedagog");
		String uid = "uid=" + learner.getID();
		with(b.get(p(415)), msg("msg.bad.params"));
		with(b.get(p(415) + "?cpid=" + course.getID()), "id=\"enrolled\">1<", "id=\"active\">1<", learner.getUserName(), p(417));
		with(b.get(p(402) + "?" + uid), "id=\"tests\">1<", p(403));
		with(b.get(p(403)), external.getTitle());
		with(b.get(p(430) + "?cgid=" + cgroup.getID()), course.getTitle(), external.getTitle());
		with(b.get(p(455) + "?ugid=" + ugroup.getID()), learner.getUserName());
		with(b.get(p(404) + "?" + uid + "&cpid=" + external.getID()), "id=\"status\">", p(408), p(412));
		with(b.get(p(408)), "strana" + RUN, "cil" + RUN, p(410) + "?attempt=1");
		with(b.get(p(409) + "?orderby=82"), "strana" + RUN);
		with(b.get(p(413) + "?orderby=97"), "cil" + RUN);
		with(b.get(p(410) + "?attempt=1"), "<td>70</td>");
		with(b.get(p(411) + "?orderby=88"), "<td>70</td>");
		with(b.get(p(412)), "lektor" + RUN, "student" + RUN);
		logout(b);

		b = login("manager");
		with(b.get(m(187) + "?" + uid), "id=\"tests\">1<", course.getTitle());
		with(b.get(m(366) + "?" + uid + "&orderby=17"), course.getTitle());
		with(b.get(m(365)), external.getTitle());
		with(b.get(m(188) + "?cpid=" + course.getID()), "id=\"enrolled\">1<", learner.getUserName());
		with(b.get(m(190) + "?cgid=" + cgroup.getID()), course.getTitle());
		with(b.get(m(189) + "?ugid=" + ugroup.getID()), learner.getUserName());
		with(b.get(m(171) + "?" + uid + "&cpid=" + external.getID()), m(323), m(325));
		with(b.get(m(323)), "strana" + RUN, m(324) + "?attempt=1");
		with(b.get(m(379) + "?orderby=84"), "strana" + RUN);
		with(b.get(m(381) + "?orderby=95"), "cil" + RUN);
		with(b.get(m(324) + "?attempt=1"), "<td>70</td>");
		with(b.get(m(380) + "?orderby=87"), "<td>70</td>");
		with(b.get(m(325)), "lektor" + RUN);
		String qid = String.valueOf(qualification.getID());
		with(b.get(m(634)), "kval" + RUN, "name=\"qid_" + qid + "\"");
		with(b.post(m(634), "selected", ";", "boxonpage", ";" + qid + ";", "qid_" + qid, qid), learner.getUserName());
		logout(b);
	}

	/**
	 * T3: the pedagog's catalogue (filtered; a title that does not exist finds nothing), the tests
	 * of the course and their questions, its feedback; the manager's catalogues and the lector's
	 */
	@Test
	public void catalogue() throws Exception
	{
		Browser b = login("pedagog");
		String cpid = "?cpid=" + course.getID();
		with(b.get(p(414)), p(415) + cpid);
		with(b.post(p(414), "orderby", "14", "switchOrder", "false", "filter", course.getTitle()), p(415) + cpid);
		assertFalse(b.post(p(414), "orderby", "14", "switchOrder", "false", "filter", "no such course").contains(p(415) + cpid));
		with(b.get(p(415) + cpid), p(417), p(418));
		with(b.get(p(417)), "Test " + RUN + "</td><td>1</td>");
		with(b.get(p(418)), "Hlavní město?", "Popište Prahu.");
		with(b.get(p(419) + cpid), course.getTitle());
		logout(b);

		b = login("manager");
		with(b.get(m(194)), m(188) + cpid, m(196));
		with(b.get(m(196)), course.getTitle());
		logout(b);
		b = login("tutor");
		with(b.get(LectorController.getCommand(363)), course.getTitle(), external.getTitle());
		logout(b);
	}

	/** T4: the pedagog's course groups, their members (filtered: none) and courses, the user groups and members; the manager's */
	@Test
	public void groups() throws Exception
	{
		Browser b = login("pedagog");
		String gid = "gid=" + cgroup.getID(), ugid = "ugid=" + ugroup.getID();
		with(b.get(p(427)), cgroup.getName(), p(428) + "?" + gid, p(429) + "?c" + gid);
		with(b.get(p(428) + "?" + gid), learner.getUserName());
		assertFalse(b.post(p(428) + "?" + gid, "orderby", "1", "switchOrder", "false", "filter", "nobody").contains(learner.getUserName()));
		with(b.get(p(429) + "?c" + gid), course.getTitle(), external.getTitle());
		with(b.get(p(453)), ugroup.getName(), p(454) + "?" + ugid);
		with(b.get(p(454) + "?" + ugid), learner.getUserName());
		logout(b);

		b = login("manager");
		with(b.get(m(174)), cgroup.getName(), m(176));
		with(b.get(m(175)), m(177) + "?" + gid, m(178) + "?c" + gid);
		with(b.get(m(176)), ugroup.getName(), m(177) + "?" + ugid);
		with(b.get(m(361) + "?orderby=53"), ugroup.getName());
		with(b.get(m(177) + "?" + gid), learner.getUserName());
		with(b.get(m(177) + "?" + ugid), learner.getUserName());
		with(b.get(m(178) + "?c" + gid), course.getTitle());
		logout(b);
	}

	/**
	 * T5: the pedagog's courses ending soon and expired, the learners of the course who have not
	 * finished, a mail to one (without the sender's address: refused) received; the manager's
	 */
	@Test
	public void learnersAtRisk() throws Exception
	{
		TestMail.get();
		Browser b = login("pedagog");
		String uid = String.valueOf(learner.getID());
		int mails = TestMail.received(learner.getEmail()).length;
		with(b.get(p(456)), p(460) + "?cpid=" + course.getID());
		with(b.get(p(457)), p(456));
		with(b.get(p(460) + "?cpid=" + course.getID()), p(458) + "?uid=" + uid);
		with(b.get(p(458) + "?uid=" + uid), "name=\"whom\" value=\"pdg\"", learner.getEmail());
		with(b.post(p(459), "whom", "pdg", "uid", uid, "UserEmail", "", "message", "Ahoj"), msg("msg.mail.colleague.failed"));
		with(b.post(p(459), "whom", "pdg", "uid", uid, "UserEmail", pedagog.getEmail(), "message", "Pospěšte si " + RUN),
			msg("msg.mail.colleague.ok"));
		logout(b);

		b = login("manager");
		with(b.get(m(191)), m(328) + "?cpid=" + course.getID());
		with(b.get(m(249)), m(191));
		with(b.get(m(328) + "?cpid=" + course.getID()), m(192) + "?uid=" + uid);
		with(b.get(m(192) + "?uid=" + uid), "name=\"whom\" value=\"man\"");
		with(b.post(m(193), "whom", "man", "uid", uid, "UserEmail", manager.getEmail(), "message", "Kurz končí " + RUN),
			msg("msg.mail.colleague.ok"));
		logout(b);
		assertEquals(mails + 2, TestMail.received(learner.getEmail()).length);
		assertTrue(String.valueOf(TestMail.received(learner.getEmail())[mails].getContent()).contains("Pospěšte si " + RUN));
	}

	private static String read(Reader reader) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (int c; (c = reader.read()) != -1;)
			sb.append((char) c);
		return sb.toString();
	}
}
