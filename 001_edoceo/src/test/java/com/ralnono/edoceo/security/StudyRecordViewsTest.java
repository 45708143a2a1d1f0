/*
 * Exercises the pedagog's, manager's and lector's study-record pages over HTTP through Browser,
 * against one shared data set that data() builds lazily on first use. Every test except
 * removedAssignKeepsOthersResults gets its session from login(), which calls data() first, so the
 * shared objects exist whatever order the tests run in. Each step passes the returned page to
 * page() together with the texts, links or commands it should carry. The RUN suffix on every name
 * keeps this run's objects apart from earlier ones on the same server.
 * removedAssignKeepsOthersResults builds its own groups, users and course.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ralnono.edoceo.security.Browser.assign;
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

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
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
import com.ralnono.edoceo.manager.ManagerProfileImpl;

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
	/**
	 * The nanoTime in base 36 is appended to codes, titles, names and texts, so searches and page
	 * checks match only objects made by this run.
	 */
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	/**
	 * Milliseconds in a day: 24 * 60 * 60 * 1000 = 86400000, used to set course validity relative
	 * to now.
	 */
	private static final long DAY = 86400000L;
	/**
	 * One section worth 3 points with a minimum of 1: q1 is single choice with a1 right for 1
	 * point, and q2 is free text worth 2 (txtscore), so 1 + 2 = 3.
	 */
	private static final String TEST = "<test><section ident=\"T1\"><title>Test " + RUN + "</title><score>3</score><minscore>1</minscore>"
		+ "<comment/><maxattempts>0</maxattempts><timelimit>0</timelimit><question ident=\"q1\" type=\"1ofN\"><title>Hlavní město?</title>"
		+ "<comment/><response><response_item ident=\"a1\" right=\"yes\"><title>Praha</title><score>1</score></response_item>"
		+ "<response_item ident=\"a2\" right=\"no\"><title>Brno</title><score>0</score></response_item></response></question>"
		+ "<question ident=\"q2\" type=\"TXT\"><title>Popište Prahu.</title><comment/><txtscore>2</txtscore>"
		+ "<allowtxtinput>true</allowtxtinput></question></section></test>";
	/**
	 * learner stays null until data() has finished, so it doubles as the marker that the shared
	 * data exists.
	 */
	private static UserObject learner, idle, pedagog, manager;
	private static UserGroupObject ugroup;
	private static CourseGroupObject cgroup;
	private static CourseObject course, external;
	private static QualificationObject qualification;
	/**
	 * The id of the test inside course; it goes into the manifest as TID<id> and into the attempt
	 * URLs as tid.
	 */
	private static int tid;

	/** a manifest of the contents (items, a test of the id given) and the closing page */
	private static String manifest(int test)
	{
		// For a test id above 0 the contents get item TEST pointing at resource R1; for 0 only the
		// epilog remains. data() navigates to "ident,TEST", so that identifier must match the item
		// written here.
		return "<manifest><organizations default=\"TOC\"><tableofcontents identifier=\"TOC\" title=\"Obsah\">"
			+ (test > 0 ? "<item identifier=\"TEST\" identifierref=\"R1\" title=\"Test\"/>" : "") + "</tableofcontents>"
			+ "<epilog identifier=\"END\" identifierref=\"END\" title=\"Závěr\"/></organizations><resources>"
			+ (test > 0 ? "<resource identifier=\"R1\" type=\"test\" test=\"TID" + test + "\"/>" : "")
			+ "<resource identifier=\"END\" type=\"epilog\"/></resources></manifest>";
	}

	/** a course of the course group without a test, valid from yesterday to the day after tomorrow */
	private static CourseObject course(String name, int type) throws Exception
	{
		// Code, title and base path all come from name + RUN, so the type 0 and type 1 courses
		// built from this never clash.
		CourseObject c = domain().getCourseFactory().createCourseObject();
		c.setCode(name + RUN);
		c.setTitle(name + " " + RUN);
		c.setBasePath(name + RUN + "/");
		c.setType(type);
		c.setEnabled(true);
		// Valid from a day back to two days ahead. learnersAtRisk looks for this course in the
		// ending-soon lists.
		c.setValidFrom(new Date(System.currentTimeMillis() - DAY));
		c.setValidTo(new Date(System.currentTimeMillis() + 2 * DAY));
		String manifest = manifest(0);
		// The length handed over with the reader is the String's character count.
		c.setBinaryData(new StringReader(manifest), manifest.length());
		c.insert();
		// Assigning the course to cgroup is what lets the course group's members and its pedagog
		// reach it.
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
		// Because learner is only set at the very end, a failure partway through leaves it null,
		// and the next call builds everything again under new group names.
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
		// The student goes into ugroup, the manager's scope, and into cgroup, the pedagog's scope,
		// so both roles can reach him.
		UserObject student = user("s13", User.TYPE_USER);
		student.setGroupID(ugroup.getID());
		student.update();
		cgroup.add(student);
		idle = user("n13", User.TYPE_USER); // a learner of the course group who never opens its courses
		cgroup.add(idle);

		// The course is created with an empty manifest first because the test needs the course id;
		// the manifest is then rewritten with the test's id and the course updated.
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
		// The order matters: open the course, create the enrolment, then navigate to the TEST
		// item, whose page must contain the q1 answer field before the answers are posted.
		b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_OPEN) + "?CPID=" + cpid);
		b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_CREATE) + "?cpid=" + cpid);
		page(b.post(LearnController.getCommand(Constants.CMD_LRN_NAVIGATE), "cpid", cpid, "topic", "ident,TEST"), "QX_q1|");
		// a1 is the right answer to q1, and the free text for q2 is left unscored here;
		// learnerRecord scores it later.
		b.post(LearnController.getCommand(Constants.CMD_LRN_COURSE_TEST), "cpid", cpid, "tid", String.valueOf(tid), "starttime",
			String.valueOf(System.currentTimeMillis()), "QX_q1|", "a1", "QX_q2|", "Praha leží na Vltavě.");
		b.logout();

		// the external course, his enrolment and the CMI record its content reported
		external = course("ext", 1);
		// The enrolment is written straight through the factory, not through the browser, with a
		// minimal state manifest.
		CourseResultObject result = domain.getCourseResultFactory().createCourseResult();
		result.setUserID(student.getID());
		result.setCourseID(external.getID());
		result.setEnabled(true);
		result.setStartLearn(new Date());
		String state = "<manifest><organizations default=\"TOC\"/></manifest>";
		result.setBinaryData(new StringReader(state), state.length());
		result.insert();
		// The CMI record is looked up by the enrolment id. Incrementing the attempt number before
		// createAttempt gives the attempt that statistics later opens as attempt=1.
		CMICoreObject core = domain.getCMIFactory().getCMICoreObject(result.getEnrollmentID());
		core.incrementAttemptNumber();
		CMIAttemptObject attempt = core.createAttempt(core.getAttemptNumber());
		attempt.setStatus(new CMIStatusObjectImpl("passed"));
		// The attempt scores 80 and its try 70; the try detail and try sort pages are checked for
		// <td>70</td>.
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
		// Only the core is updated at the end; nothing is saved separately for the attempt, the
		// try or the objective here.
		core.update();

		// The qualification held by the learner is looked up on the manager's qualification
		// statistics page.
		qualification = domain.getQualificationFactory().createObject();
		qualification.setDescription("kval" + RUN);
		qualification.insert();
		QualificationAssignObject holds = domain.getQualificationAssignFactory().createObject();
		holds.setUserID(student.getID());
		holds.setQualificationID(qualification.getID());
		holds.insert();

		pedagog = user("p13", User.TYPE_PEDAGOG);
		// The pedagog's role covers cgroup and the manager's covers ugroup, which is why their
		// views count the course's learners differently.
		role(pedagog, Role.ROLE_TYPE_PEDAGOG, Role.OBJECT_TYPE_COURSEGROUP, cgroup.getID());
		manager = user("m13", User.TYPE_MANAGER);
		role(manager, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USERGROUP, ugroup.getID());
		// Set last, so later calls to data() return at once only once all objects exist.
		learner = student;
	}

	/** logged in as the pedagog, the manager or a new lector (the profile type of the login form) */
	private static Browser login(String type) throws Exception
	{
		data();
		// Any type other than pedagog or manager makes a new lector l13 on each call. The type
		// string also serves as the profile type of the login form.
		UserObject user = type.equals("pedagog") ? pedagog : type.equals("manager") ? manager : user("l13", User.TYPE_LECTOR);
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
		// The query uses &amp; because it is matched against HTML source; it is turned back into &
		// before being requested. at=1 is the learner's single attempt.
		String attempt = "?" + uid + "&amp;tid=" + tid + "&amp;at=1";
		page(b.post(pdg(Constants.CMD_PDG_USERS_LIST), "orderby", "1", "switchOrder", "false", "filter", learner.getUserName()), pdg(Constants.CMD_PDG_ALL_STAT_PERSON) + "?" + uid);
		// The record must link to the learner's study of the course and back to the users list;
		// the trailing quote makes sure the list link ends with no query.
		page(b.get(pdg(Constants.CMD_PDG_ALL_STAT_PERSON) + "?" + uid + "&back=401"), pdg(Constants.CMD_PDG_USER_MESSAGE) + "?" + uid + "&amp;" + cpid, pdg(Constants.CMD_PDG_USERS_LIST) + "\"");
		// With cpid=0, a course he is not in, the page is expected to fall back to the record with
		// its link to his real course.
		page(b.get(pdg(Constants.CMD_PDG_USER_MESSAGE) + "?" + uid + "&cpid=0"), pdg(Constants.CMD_PDG_USER_MESSAGE) + "?" + uid + "&amp;" + cpid);
		page(b.get(pdg(Constants.CMD_PDG_USER_MESSAGE) + "?" + uid + "&" + cpid), pdg(Constants.CMD_PDG_USER_TEST) + attempt, pdg(Constants.CMD_PDG_USER_COURSE_TREE));
		page(b.get(pdg(Constants.CMD_PDG_USER_COURSE_TREE)), "<li>Test (");
		page(b.get(pdg(Constants.CMD_PDG_COURSE_USERS) + "?" + cpid + "&back=toc"), learner.getUserName(), pdg(Constants.CMD_PDG_USER_COURSE_TREE) + "\"");
		// The attempt page shows his free-text answer and the score input SC_QX_q2| that the next
		// post fills.
		page(b.get(pdg(Constants.CMD_PDG_USER_TEST) + attempt.replace("&amp;", "&")), "Praha leží na Vltavě.", "name=\"SC_QX_q2|\"");
		// Gives q2 its full 2 points with a feedback text and OK; the response page must show the
		// feedback.
		page(b.post(pdg(Constants.CMD_PDG_USER_TEST_UPDATE), "SC_QX_q2|", "2", "FB_QX_q2|", "Dobře " + RUN, "OK_QX_q2|", "yes"), "Dobře " + RUN);
		// Reads the stored last result back through the factory to prove the feedback was saved
		// and not only shown.
		assertTrue(read(domain().getTestFactory().getLastTestResult(learner, course, tid).getBinaryData()).contains("Dobře " + RUN));
		b.logout();

		b = login("manager");
		// The manager reaches the same attempt starting from his users list instead of by
		// filtering.
		page(b.get(man(Constants.CMD_MAN_USER_DEFAULT)), man(Constants.CMD_MAN_USER_PERSON) + "?n_uid=" + learner.getID());
		page(b.get(man(Constants.CMD_MAN_USER_PERSON) + "?n_uid=" + learner.getID()), man(Constants.CMD_MAN_USER_MESSAGE) + "?" + uid + "&amp;" + cpid);
		page(b.get(man(Constants.CMD_MAN_USER_PERSON_ABS) + "?n_uid=" + learner.getID()), external.getTitle());
		page(b.get(man(Constants.CMD_MAN_USER_MESSAGE) + "?" + uid + "&" + cpid), man(Constants.CMD_MAN_USER_TEST) + attempt);
		page(b.get(man(Constants.CMD_MAN_USER_CURSE_TREE)), "<li>Test (");
		// The manager's attempt view must show the feedback the pedagog wrote above.
		page(b.get(man(Constants.CMD_MAN_USER_TEST) + attempt.replace("&amp;", "&")), "Dobře " + RUN);
		page(b.get(man(Constants.CMD_MAN_COURSE_USERS) + "?" + cpid), learner.getUserName());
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
		// Without cpid the course statistics page must answer with the bad-parameters message.
		page(b.get(pdg(Constants.CMD_PDG_ALL_STAT_COURSES)), msg("msg.bad.params"));
		// Two enrolled, the learner and idle, both members of cgroup; one active, since only the
		// learner opened the course.
		page(b.get(pdg(Constants.CMD_PDG_ALL_STAT_COURSES) + "?cpid=" + course.getID()), "id=\"enrolled\">2<", "id=\"active\">1<", learner.getUserName(), pdg(Constants.CMD_PDG_COURSE_TEST));
		// One test taken, the single attempt made in data().
		page(b.get(pdg(Constants.CMD_PDG_ALL_STAT_PERSON) + "?" + uid), "id=\"tests\">1<", pdg(Constants.CMD_PDG_STAT_PERSON_ABS));
		page(b.get(pdg(Constants.CMD_PDG_STAT_PERSON_ABS)), external.getTitle());
		page(b.get(pdg(Constants.CMD_PDG_ALL_STAT_CGROUPS) + "?cgid=" + cgroup.getID()), course.getTitle(), external.getTitle());
		page(b.get(pdg(Constants.CMD_PDG_ALL_STAT_UGROUPS) + "?ugid=" + ugroup.getID()), learner.getUserName());
		// For the external course the study page carries a status plus links to the CMI detail and
		// the comments.
		page(b.get(pdg(Constants.CMD_PDG_USER_MESSAGE) + "?" + uid + "&cpid=" + external.getID()), "id=\"status\">", pdg(Constants.CMD_PDG_CMI_OTHER), pdg(Constants.CMD_PDG_CMI_COMMENT_DETAIL));
		page(b.get(pdg(Constants.CMD_PDG_CMI_OTHER)), "strana" + RUN, "cil" + RUN, pdg(Constants.CMD_PDG_CMI_TRY_DETAIL) + "?attempt=1");
		// Each sort page must still list the row the detail page showed.
		page(b.get(pdg(Constants.CMD_PDG_CMI_SORT_ATTEMPT) + "?orderby=82"), "strana" + RUN);
		page(b.get(pdg(Constants.CMD_PDG_CMI_SORT_OBJECT) + "?orderby=97"), "cil" + RUN);
		page(b.get(pdg(Constants.CMD_PDG_CMI_TRY_DETAIL) + "?attempt=1"), "<td>70</td>");
		page(b.get(pdg(Constants.CMD_PDG_CMI_SORT_TRY) + "?orderby=88"), "<td>70</td>");
		page(b.get(pdg(Constants.CMD_PDG_CMI_COMMENT_DETAIL)), "lektor" + RUN, "student" + RUN);
		b.logout();

		b = login("manager");
		page(b.get(man(Constants.CMD_MAN_ALL_STAT_PERSON) + "?" + uid), "id=\"tests\">1<", course.getTitle());
		page(b.get(man(Constants.CMD_MAN_STAT_PERSON_SORT) + "?" + uid + "&orderby=17"), course.getTitle());
		page(b.get(man(Constants.CMD_MAN_STAT_PERSON_ABS)), external.getTitle());
		// The manager sees one enrolled, because only the learner is in ugroup; idle belongs to
		// the course group alone.
		page(b.get(man(Constants.CMD_MAN_ALL_STAT_COURSES) + "?cpid=" + course.getID()), "id=\"enrolled\">1<", learner.getUserName());
		page(b.get(man(Constants.CMD_MAN_ALL_STAT_CGROUPS) + "?cgid=" + cgroup.getID()), course.getTitle());
		page(b.get(man(Constants.CMD_MAN_ALL_STAT_UGROUPS) + "?ugid=" + ugroup.getID()), learner.getUserName());
		page(b.get(man(Constants.CMD_MAN_USER_MESSAGE) + "?" + uid + "&cpid=" + external.getID()), man(Constants.CMD_MAN_CMI_OTHER), man(Constants.CMD_MAN_CMI_COMMENT_DETAIL));
		page(b.get(man(Constants.CMD_MAN_CMI_OTHER)), "strana" + RUN, man(Constants.CMD_MAN_CMI_TRY_DETAIL) + "?attempt=1");
		page(b.get(man(Constants.CMD_MAN_CMI_SORT_ATTEMPT) + "?orderby=84"), "strana" + RUN);
		page(b.get(man(Constants.CMD_MAN_CMI_SORT_OBJECT) + "?orderby=95"), "cil" + RUN);
		page(b.get(man(Constants.CMD_MAN_CMI_TRY_DETAIL) + "?attempt=1"), "<td>70</td>");
		page(b.get(man(Constants.CMD_MAN_CMI_SORT_TRY) + "?orderby=87"), "<td>70</td>");
		page(b.get(man(Constants.CMD_MAN_CMI_COMMENT_DETAIL)), "lektor" + RUN);
		String qid = String.valueOf(qualification.getID());
		// Each qualification is listed with a checkbox named qid_<id>.
		page(b.get(man(Constants.CMD_MAN_STAT_QUALIFICATION)), "kval" + RUN, "name=\"qid_" + qid + "\"");
		// Posting that box as on the page and ticked must list its holders, the learner among
		// them.
		page(b.post(man(Constants.CMD_MAN_STAT_QUALIFICATION), "selected", ";", "boxonpage", ";" + qid + ";", "qid_" + qid, qid), learner.getUserName());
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
		// a second test of the course, its free-text question removed after two attempts: 1 of 3 points (33 %), none
		String kept = TEST.substring(0, TEST.indexOf("<question ident=\"q2\"")) + "</section></test>";
		TestObject test = domain().getTestFactory().createTest();
		test.setCourseID(course.getID());
		test.setName("Druhý " + RUN);
		test.setBinaryData(new StringReader(kept), kept.length());
		test.insert();
		// The results are filed under idle, who never opened the course, so they add to the test
		// statistics without touching the learner's record.
		test.setUserID(idle.getID());
		// First attempt with a1 marked selected, second with nothing selected, so the scores are 1
		// of 3 and 0.
		for (String result : new String[] { TEST.replace("right=\"yes\"", "right=\"yes\" selected=\"yes\""), TEST })
		{
			// Each pass raises the attempt number before inserting the result, so the two results
			// get consecutive attempts.
			test.setAttempt(test.getAttempt() + 1);
			test.setBinaryData(new StringReader(result), result.length());
			test.insertResult();
		}
		page(b.get(pdg(Constants.CMD_PDG_CAT_DEFAULT)), pdg(Constants.CMD_PDG_ALL_STAT_COURSES) + cpid);
		page(b.post(pdg(Constants.CMD_PDG_CAT_DEFAULT), "orderby", "14", "switchOrder", "false", "filter", course.getTitle()), pdg(Constants.CMD_PDG_ALL_STAT_COURSES) + cpid);
		// A title that matches nothing must leave the course's statistics link out of the list.
		assertFalse(b.post(pdg(Constants.CMD_PDG_CAT_DEFAULT), "orderby", "14", "switchOrder", "false", "filter", "no such course").contains(pdg(Constants.CMD_PDG_ALL_STAT_COURSES) + cpid));
		page(b.get(pdg(Constants.CMD_PDG_ALL_STAT_COURSES) + cpid), pdg(Constants.CMD_PDG_COURSE_TEST), pdg(Constants.CMD_PDG_COURSE_QUEST));
		// 16 % is the mean of 33 % and 0 % for the second test, cut to a whole number.
		page(b.get(pdg(Constants.CMD_PDG_COURSE_TEST)), "Test " + RUN + "</td><td>1</td>", "<td>0 / 3</td><td>16 %</td>");
		page(b.get(pdg(Constants.CMD_PDG_COURSE_QUEST)), "Hlavní město?", "Popište Prahu.", "Hlavní město?</td><td>50 %</td>");
		page(b.get(pdg(Constants.CMD_PDG_COURSE_FEEDBACK) + cpid), course.getTitle());
		b.logout();

		b = login("manager");
		// The manager's catalogue must also link to the full catalogue opened next.
		page(b.get(man(Constants.CMD_MAN_CAT_DEFAULT)), man(Constants.CMD_MAN_ALL_STAT_COURSES) + cpid, man(Constants.CMD_MAN_CAT_ALL));
		page(b.get(man(Constants.CMD_MAN_CAT_ALL)), course.getTitle());
		b.logout();
		b = login("tutor");
		// The lector's full catalogue lists both the regular and the external course.
		page(b.get(LectorController.getCommand(Constants.CMD_TUT_CAT_ALL)), course.getTitle(), external.getTitle());
		b.logout();
	}

	/** the pedagog's course groups, their members (filtered: none) and courses, the user groups and members; the manager's */
	@Test
	public void groups() throws Exception
	{
		Browser b = login("pedagog");
		String gid = "gid=" + cgroup.getID(), ugid = "ugid=" + ugroup.getID();
		// "?c" + gid produces cgid=<id>, the parameter the course-group courses page takes.
		page(b.get(pdg(Constants.CMD_PDG_CGROUP)), cgroup.getName(), pdg(Constants.CMD_PDG_GROUP_MEMBERS) + "?" + gid, pdg(Constants.CMD_PDG_GROUP_COURSES) + "?c" + gid);
		page(b.get(pdg(Constants.CMD_PDG_GROUP_MEMBERS) + "?" + gid), learner.getUserName());
		// Filtering the members by a name no one has must leave the learner out.
		assertFalse(b.post(pdg(Constants.CMD_PDG_GROUP_MEMBERS) + "?" + gid, "orderby", "1", "switchOrder", "false", "filter", "nobody").contains(learner.getUserName()));
		page(b.get(pdg(Constants.CMD_PDG_GROUP_COURSES) + "?c" + gid), course.getTitle(), external.getTitle());
		page(b.get(pdg(Constants.CMD_PDG_UGROUP)), ugroup.getName(), pdg(Constants.CMD_PDG_UGROUP_MEMBERS) + "?" + ugid);
		page(b.get(pdg(Constants.CMD_PDG_UGROUP_MEMBERS) + "?" + ugid), learner.getUserName());
		b.logout();

		b = login("manager");
		page(b.get(man(Constants.CMD_MAN_GROUP_DEFAULT)), cgroup.getName(), man(Constants.CMD_MAN_GROUP_UGROUP));
		page(b.get(man(Constants.CMD_MAN_GROUP_CGROUP)), man(Constants.CMD_MAN_GROUP_MEMBERS) + "?" + gid, man(Constants.CMD_MAN_GROUP_COURSES) + "?c" + gid);
		page(b.get(man(Constants.CMD_MAN_GROUP_UGROUP)), ugroup.getName(), man(Constants.CMD_MAN_GROUP_MEMBERS) + "?" + ugid);
		// After sorting, the user group must still be listed.
		page(b.get(man(Constants.CMD_MAN_GROUP_UGROUP_SORT) + "?orderby=53"), ugroup.getName());
		page(b.get(man(Constants.CMD_MAN_GROUP_MEMBERS) + "?" + gid), learner.getUserName());
		page(b.get(man(Constants.CMD_MAN_GROUP_MEMBERS) + "?" + ugid), learner.getUserName());
		page(b.get(man(Constants.CMD_MAN_GROUP_COURSES) + "?c" + gid), course.getTitle());
		b.logout();
	}

	/** the manager removes his user's assignment to a course: the results of another learner of the course stay */
	@Test
	public void removedAssignKeepsOthersResults() throws Exception
	{
		// This test makes its own groups, users and course, so removing an assignment cannot
		// disturb the shared data.
		SystemDomain domain = domain();
		UserGroupObject group = domain.getUserGroupFactory().createUserGroup();
		group.setName("ua" + RUN);
		group.insert();
		CourseGroupObject groupOfCourses = domain.getCourseGroupFactory().createCourseGroup();
		groupOfCourses.setName("ca" + RUN);
		groupOfCourses.insert();
		// Only removed is in the boss's user group; other is outside it, which is the case the
		// test guards.
		UserObject removed = user("r13", User.TYPE_USER), other = user("o13", User.TYPE_USER), boss = user("b13", User.TYPE_MANAGER);
		removed.setGroupID(group.getID());
		removed.update();
		groupOfCourses.add(removed);
		role(boss, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USERGROUP, group.getID());
		CourseObject c = domain.getCourseFactory().createCourseObject();
		c.setCode("ra" + RUN);
		c.setTitle("ra " + RUN);
		// A bare course with no manifest or validity is enough, since no pages of it are opened.
		c.insert();
		assign(removed, c, false);
		TestObject test = domain.getTestFactory().createTest();
		test.setCourseID(c.getID());
		test.setName("Test " + RUN);
		test.setBinaryData(new StringReader(TEST), TEST.length());
		test.insert();
		// Both users get one course result and one test result, so each count starts at 1.
		for (UserObject u : new UserObject[] { removed, other })
		{
			CourseResultObject result = domain.getCourseResultFactory().createCourseResult();
			result.setUserID(u.getID());
			result.setCourseID(c.getID());
			result.insert();
			test.setUserID(u.getID());
			test.insertResult();
		}

		// The profile is fetched from the domain by user name while the boss is logged in, then
		// cast to call the deletion directly.
		Browser b = Browser.login(boss, "manager");
		ManagerProfileImpl profile = (ManagerProfileImpl) domain.getUserProfile(boss.getUserName());
		profile.deleteCourseAssign(profile.getUser(removed.getID()), profile.getCourse(c.getID()));
		b.logout();
		// The removed user's course and test results are gone, while the other learner keeps one
		// of each.
		assertEquals(0, domain.getCourseResultFactory().getCourseResults(removed, c).length);
		assertEquals(0, domain.getTestFactory().getTestResults(removed, c).length);
		assertEquals(1, domain.getCourseResultFactory().getCourseResults(other, c).length);
		assertEquals(1, domain.getTestFactory().getTestResults(other, c).length);
	}

	/**
	 * the pedagog's courses ending soon and expired, the learners of the course who have not
	 * finished, a mail to one (without the sender's address: refused) received; the manager's
	 */
	@Test
	public void learnersAtRisk() throws Exception
	{
		// Called before any mail is sent in this test.
		TestMail.get();
		Browser b = login("pedagog");
		String uid = String.valueOf(learner.getID());
		// Counting first makes the final check a difference, whatever mail the learner already
		// had.
		int mails = TestMail.received(learner.getEmail()).length;
		page(b.get(pdg(Constants.CMD_PDG_URGENT_DEFAULT)), pdg(Constants.CMD_PDG_URGENT_COURSE_MEMBERS) + "?cpid=" + course.getID());
		page(b.get(pdg(Constants.CMD_PDG_URGENT_PROPADLE)), pdg(Constants.CMD_PDG_URGENT_DEFAULT));
		// Both the learner and idle appear among those who have not finished, each with a contact
		// link.
		page(b.get(pdg(Constants.CMD_PDG_URGENT_COURSE_MEMBERS) + "?cpid=" + course.getID()), pdg(Constants.CMD_PDG_URGENT_CONTACT) + "?uid=" + uid, pdg(Constants.CMD_PDG_URGENT_CONTACT) + "?uid=" + idle.getID());
		page(b.get(pdg(Constants.CMD_PDG_URGENT_CONTACT) + "?uid=" + uid), "name=\"whom\" value=\"pdg\"", learner.getEmail());
		// With an empty sender address the send is refused with the failure message, and no mail
		// goes out.
		page(b.post(pdg(Constants.CMD_PDG_URGENT_SEND), "whom", "pdg", "uid", uid, "UserEmail", "", "message", "Ahoj"), msg("msg.mail.colleague.failed"));
		page(b.post(pdg(Constants.CMD_PDG_URGENT_SEND), "whom", "pdg", "uid", uid, "UserEmail", pedagog.getEmail(), "message", "Pospěšte si " + RUN),
			msg("msg.mail.colleague.ok"));
		b.logout();

		b = login("manager");
		page(b.get(man(Constants.CMD_MAN_URGENT_DEFAULT)), man(Constants.CMD_MAN_URGENT_COURSE_MEMBERS) + "?cpid=" + course.getID());
		page(b.get(man(Constants.CMD_MAN_URGENT_PROPADLE)), man(Constants.CMD_MAN_URGENT_DEFAULT));
		page(b.get(man(Constants.CMD_MAN_URGENT_COURSE_MEMBERS) + "?cpid=" + course.getID()), man(Constants.CMD_MAN_URGENT_CONTACT) + "?uid=" + uid);
		page(b.get(man(Constants.CMD_MAN_URGENT_CONTACT) + "?uid=" + uid), "name=\"whom\" value=\"man\"");
		page(b.post(man(Constants.CMD_MAN_URGENT_SEND), "whom", "man", "uid", uid, "UserEmail", manager.getEmail(), "message", "Kurz končí " + RUN),
			msg("msg.mail.colleague.ok"));
		b.logout();
		// Exactly two new mails, the pedagog's and the manager's; the refused send adds none.
		assertEquals(mails + 2, TestMail.received(learner.getEmail()).length);
		// Index mails is the first new message, the pedagog's, which was sent before the
		// manager's.
		assertTrue(String.valueOf(TestMail.received(learner.getEmail())[mails].getContent()).contains("Pospěšte si " + RUN));
	}
}
