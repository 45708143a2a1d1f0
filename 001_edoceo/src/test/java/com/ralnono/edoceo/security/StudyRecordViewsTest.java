package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ralnono.edoceo.security.Browser.domain;
import static com.ralnono.edoceo.security.Browser.man;
import static com.ralnono.edoceo.security.Browser.msg;
import static com.ralnono.edoceo.security.Browser.page;
import static com.ralnono.edoceo.security.Browser.pdg;
import static com.ralnono.edoceo.security.Browser.read;
import static com.ralnono.edoceo.security.Browser.role;
import static com.ralnono.edoceo.security.Browser.user;

import java.io.StringReader;
import java.util.Date;

import org.junit.Test;

import com.ralnono.edoceo.controller.LearnController;
import com.ralnono.edoceo.controller.LectorController;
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
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.base.CMIStatusObjectImpl;

/**
 * Study records, statistics, the catalogue, groups and learners at risk over HTTP,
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
	private static UserObject learner, idle, pedagog, manager;
	private static UserGroupObject ugroup;
	private static CourseGroupObject cgroup;
	private static CourseObject course, external;
	private static QualificationObject qualification;
	private static int tid;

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
		UserObject student = user("s13", 1);
		student.setGroupID(ugroup.getID());
		student.update();
		cgroup.add(student);
		idle = user("n13", 1); // a learner of the course group who never opens its courses
		cgroup.add(idle);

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

		// the learner starts the course and takes its test
		Browser b = Browser.login(student, "student");
		String cpid = String.valueOf(course.getID());
		b.get(LearnController.getCommand(108) + "?CPID=" + cpid);
		b.get(LearnController.getCommand(109) + "?cpid=" + cpid);
		page(b.post(LearnController.getCommand(107), "cpid", cpid, "topic", "ident,TEST"), "QX_q1|");
		b.post(LearnController.getCommand(112), "cpid", cpid, "tid", String.valueOf(tid), "starttime",
			String.valueOf(System.currentTimeMillis()), "QX_q1|", "a1", "QX_q2|", "Praha leží na Vltavě.");
		b.logout();

		// the external course, his enrolment and the CMI record its content reported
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

		pedagog = user("p13", 16);
		role(pedagog, 5, 3, cgroup.getID());
		manager = user("m13", 8);
		role(manager, 2, 4, ugroup.getID());
		learner = student;
	}

	/** logged in as the pedagog, the manager or a new lector (the profile type of the login form) */
	private static Browser login(String type) throws Exception
	{
		data();
		UserObject user = type.equals("pedagog") ? pedagog : type.equals("manager") ? manager : user("l13", 2);
		return Browser.login(user, type);
	}

	/**
	 * the pedagog finds the learner (filtered), opens his record, his study of the course (of a
	 * course he is not in: the record again), its contents, the course's learners and the attempt,
	 * and scores the free-text answer; the manager's way through his users to the same attempt
	 */
	@Test
	public void learnerRecord() throws Exception
	{
		Browser b = login("pedagog");
		String uid = "uid=" + learner.getID(), cpid = "cpid=" + course.getID();
		String attempt = "?" + uid + "&amp;tid=" + tid + "&amp;at=1";
		page(b.post(pdg(401), "orderby", "1", "switchOrder", "false", "filter", learner.getUserName()), pdg(402) + "?" + uid);
		page(b.get(pdg(402) + "?" + uid + "&back=401"), pdg(404) + "?" + uid + "&amp;" + cpid, pdg(401) + "\"");
		page(b.get(pdg(404) + "?" + uid + "&cpid=0"), pdg(404) + "?" + uid + "&amp;" + cpid);
		page(b.get(pdg(404) + "?" + uid + "&" + cpid), pdg(407) + attempt, pdg(405));
		page(b.get(pdg(405)), "<li>Test (");
		page(b.get(pdg(406) + "?" + cpid + "&back=toc"), learner.getUserName(), pdg(405) + "\"");
		page(b.get(pdg(407) + attempt.replace("&amp;", "&")), "Praha leží na Vltavě.", "name=\"SC_QX_q2|\"");
		page(b.post(pdg(492), "SC_QX_q2|", "2", "FB_QX_q2|", "Dobře " + RUN, "OK_QX_q2|", "yes"), "Dobře " + RUN);
		TestObject stored = domain().getTestFactory().getLastTestResult(learner, course, tid);
		assertTrue(read(stored.getBinaryData()).contains("Dobře " + RUN));
		b.logout();

		b = login("manager");
		page(b.get(man(169)), man(170) + "?n_uid=" + learner.getID());
		page(b.get(man(170) + "?n_uid=" + learner.getID()), man(171) + "?" + uid + "&amp;" + cpid);
		page(b.get(man(368) + "?n_uid=" + learner.getID()), external.getTitle());
		page(b.get(man(171) + "?" + uid + "&" + cpid), man(173) + attempt);
		page(b.get(man(302)), "<li>Test (");
		page(b.get(man(173) + attempt.replace("&amp;", "&")), "Dobře " + RUN);
		page(b.get(man(263) + "?" + cpid), learner.getUserName());
		b.logout();
	}

	/**
	 * the pedagog's statistics of the course (without one: refused), of the learner, his
	 * absolved courses, of the course group and user group, the CMI record of the external course
	 * with its attempts, tries and comments, sorted; the manager's statistics, CMI record and
	 * qualification holders
	 */
	@Test
	public void statistics() throws Exception
	{
		Browser b = login("pedagog");
		String uid = "uid=" + learner.getID();
		page(b.get(pdg(415)), msg("msg.bad.params"));
		page(b.get(pdg(415) + "?cpid=" + course.getID()), "id=\"enrolled\">2<", "id=\"active\">1<", learner.getUserName(), pdg(417));
		page(b.get(pdg(402) + "?" + uid), "id=\"tests\">1<", pdg(403));
		page(b.get(pdg(403)), external.getTitle());
		page(b.get(pdg(430) + "?cgid=" + cgroup.getID()), course.getTitle(), external.getTitle());
		page(b.get(pdg(455) + "?ugid=" + ugroup.getID()), learner.getUserName());
		page(b.get(pdg(404) + "?" + uid + "&cpid=" + external.getID()), "id=\"status\">", pdg(408), pdg(412));
		page(b.get(pdg(408)), "strana" + RUN, "cil" + RUN, pdg(410) + "?attempt=1");
		page(b.get(pdg(409) + "?orderby=82"), "strana" + RUN);
		page(b.get(pdg(413) + "?orderby=97"), "cil" + RUN);
		page(b.get(pdg(410) + "?attempt=1"), "<td>70</td>");
		page(b.get(pdg(411) + "?orderby=88"), "<td>70</td>");
		page(b.get(pdg(412)), "lektor" + RUN, "student" + RUN);
		b.logout();

		b = login("manager");
		page(b.get(man(187) + "?" + uid), "id=\"tests\">1<", course.getTitle());
		page(b.get(man(366) + "?" + uid + "&orderby=17"), course.getTitle());
		page(b.get(man(365)), external.getTitle());
		page(b.get(man(188) + "?cpid=" + course.getID()), "id=\"enrolled\">1<", learner.getUserName());
		page(b.get(man(190) + "?cgid=" + cgroup.getID()), course.getTitle());
		page(b.get(man(189) + "?ugid=" + ugroup.getID()), learner.getUserName());
		page(b.get(man(171) + "?" + uid + "&cpid=" + external.getID()), man(323), man(325));
		page(b.get(man(323)), "strana" + RUN, man(324) + "?attempt=1");
		page(b.get(man(379) + "?orderby=84"), "strana" + RUN);
		page(b.get(man(381) + "?orderby=95"), "cil" + RUN);
		page(b.get(man(324) + "?attempt=1"), "<td>70</td>");
		page(b.get(man(380) + "?orderby=87"), "<td>70</td>");
		page(b.get(man(325)), "lektor" + RUN);
		String qid = String.valueOf(qualification.getID());
		page(b.get(man(634)), "kval" + RUN, "name=\"qid_" + qid + "\"");
		page(b.post(man(634), "selected", ";", "boxonpage", ";" + qid + ";", "qid_" + qid, qid), learner.getUserName());
		b.logout();
	}

	/**
	 * the pedagog's catalogue (filtered; a title that does not exist finds nothing), the tests
	 * of the course and their questions, its feedback; the manager's catalogues and the lector's
	 */
	@Test
	public void catalogue() throws Exception
	{
		Browser b = login("pedagog");
		String cpid = "?cpid=" + course.getID();
		page(b.get(pdg(414)), pdg(415) + cpid);
		page(b.post(pdg(414), "orderby", "14", "switchOrder", "false", "filter", course.getTitle()), pdg(415) + cpid);
		assertFalse(b.post(pdg(414), "orderby", "14", "switchOrder", "false", "filter", "no such course").contains(pdg(415) + cpid));
		page(b.get(pdg(415) + cpid), pdg(417), pdg(418));
		page(b.get(pdg(417)), "Test " + RUN + "</td><td>1</td>");
		page(b.get(pdg(418)), "Hlavní město?", "Popište Prahu.");
		page(b.get(pdg(419) + cpid), course.getTitle());
		b.logout();

		b = login("manager");
		page(b.get(man(194)), man(188) + cpid, man(196));
		page(b.get(man(196)), course.getTitle());
		b.logout();
		b = login("tutor");
		page(b.get(LectorController.getCommand(363)), course.getTitle(), external.getTitle());
		b.logout();
	}

	/** the pedagog's course groups, their members (filtered: none) and courses, the user groups and members; the manager's */
	@Test
	public void groups() throws Exception
	{
		Browser b = login("pedagog");
		String gid = "gid=" + cgroup.getID(), ugid = "ugid=" + ugroup.getID();
		page(b.get(pdg(427)), cgroup.getName(), pdg(428) + "?" + gid, pdg(429) + "?c" + gid);
		page(b.get(pdg(428) + "?" + gid), learner.getUserName());
		assertFalse(b.post(pdg(428) + "?" + gid, "orderby", "1", "switchOrder", "false", "filter", "nobody").contains(learner.getUserName()));
		page(b.get(pdg(429) + "?c" + gid), course.getTitle(), external.getTitle());
		page(b.get(pdg(453)), ugroup.getName(), pdg(454) + "?" + ugid);
		page(b.get(pdg(454) + "?" + ugid), learner.getUserName());
		b.logout();

		b = login("manager");
		page(b.get(man(174)), cgroup.getName(), man(176));
		page(b.get(man(175)), man(177) + "?" + gid, man(178) + "?c" + gid);
		page(b.get(man(176)), ugroup.getName(), man(177) + "?" + ugid);
		page(b.get(man(361) + "?orderby=53"), ugroup.getName());
		page(b.get(man(177) + "?" + gid), learner.getUserName());
		page(b.get(man(177) + "?" + ugid), learner.getUserName());
		page(b.get(man(178) + "?c" + gid), course.getTitle());
		b.logout();
	}

	/**
	 * the pedagog's courses ending soon and expired, the learners of the course who have not
	 * finished, a mail to one (without the sender's address: refused) received; the manager's
	 */
	@Test
	public void learnersAtRisk() throws Exception
	{
		TestMail.get();
		Browser b = login("pedagog");
		String uid = String.valueOf(learner.getID());
		int mails = TestMail.received(learner.getEmail()).length;
		page(b.get(pdg(456)), pdg(460) + "?cpid=" + course.getID());
		page(b.get(pdg(457)), pdg(456));
		page(b.get(pdg(460) + "?cpid=" + course.getID()), pdg(458) + "?uid=" + uid, pdg(458) + "?uid=" + idle.getID());
		page(b.get(pdg(458) + "?uid=" + uid), "name=\"whom\" value=\"pdg\"", learner.getEmail());
		page(b.post(pdg(459), "whom", "pdg", "uid", uid, "UserEmail", "", "message", "Ahoj"), msg("msg.mail.colleague.failed"));
		page(b.post(pdg(459), "whom", "pdg", "uid", uid, "UserEmail", pedagog.getEmail(), "message", "Pospěšte si " + RUN),
			msg("msg.mail.colleague.ok"));
		b.logout();

		b = login("manager");
		page(b.get(man(191)), man(328) + "?cpid=" + course.getID());
		page(b.get(man(249)), man(191));
		page(b.get(man(328) + "?cpid=" + course.getID()), man(192) + "?uid=" + uid);
		page(b.get(man(192) + "?uid=" + uid), "name=\"whom\" value=\"man\"");
		page(b.post(man(193), "whom", "man", "uid", uid, "UserEmail", manager.getEmail(), "message", "Kurz končí " + RUN),
			msg("msg.mail.colleague.ok"));
		b.logout();
		assertEquals(mails + 2, TestMail.received(learner.getEmail()).length);
		assertTrue(String.valueOf(TestMail.received(learner.getEmail())[mails].getContent()).contains("Pospěšte si " + RUN));
	}
}
