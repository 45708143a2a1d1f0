/*
 * Drives the administration tools through Browser sessions on the shared test server and then
 * checks pages, written files, database rows and captured mails. data() creates one student in his
 * own user group with one enrolled course. login() then makes a fresh user of the requested type
 * and gives tutors a lector role on that course and managers a manager role on that group. Names
 * carry a per-run suffix, so repeated runs against the same database do not collide. Each test
 * logs in, follows the tool's pages step by step by the links they show, and logs out.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ralnono.edoceo.security.Browser.exported;
import static com.ralnono.edoceo.security.Browser.find;
import static com.ralnono.edoceo.security.Browser.has;
import static com.ralnono.edoceo.security.Browser.page;
import static com.ralnono.edoceo.security.Browser.role;
import static com.ralnono.edoceo.security.Browser.user;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Date;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.agents.EdoceoTimer;
import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.LectorController;
import com.ralnono.edoceo.controller.ManagerController;
import com.ralnono.edoceo.controller.PedagogController;
import com.ralnono.edoceo.controller.SapController;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.TimerPlanItemObject;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;

/**
 * The administration tools over HTTP on the test support server: exports, the FAQ,
 * the university data import, the SAP files, the agents, mails to users
 * and the moderation of the forum, each by the roles that have it. The data: a student in his
 * own user group with a course, a tutor of the course and a manager of the group.
 */
public class AdminToolsViewsTest
{
	/**
	 * Base-36 form of the nano time, giving a short unique suffix; for example, 1295 becomes zz.
	 */
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	/**
	 * The group, course and student are set once by data() and shared by every test of the class.
	 */
	private static UserGroupObject group;
	private static CourseObject course;
	private static UserObject student;

	/** the student, his user group and course (made once) */
	private static synchronized void data() throws Exception
	{
		// synchronized with this check makes the fixtures be created once, however many tests call
		// data().
		if (student != null)
			return;
		SystemDomain domain = TestServer.get().domain;
		group = domain.getUserGroupFactory().createUserGroup();
		group.setName("tools" + RUN);
		group.setDescription("tools");
		group.insert();
		course = domain.getCourseFactory().createCourseObject();
		course.setCode("tools" + RUN);
		course.setTitle("Tools " + RUN);
		course.setEnabled(true);
		// the manifest of CourseViewsTest's package without its condition and test: the manager's export opens the course
		String manifest = new String(Files.readAllBytes(new File("src/test/resources/kurz/imsmanifest.xml").toPath()), "UTF-8")
			.replace(" condition=\"C1\"", "").replaceAll("type=\"test\" test=\"[^\"]*\"", "type=\"page\" href=\"x.html\"");
		// The manifest goes in as a character stream whose length is its count of characters.
		course.setBinaryData(new java.io.StringReader(manifest), manifest.length());
		course.insert();
		student = user("stud", User.TYPE_USER);
		// The student is moved into the new group and enrolled by an enabled assignment, which is
		// what the manager and tutor exports and mails rely on.
		student.setGroupID(group.getID());
		student.update();
		CourseAssignObject assign = domain.getCourseAssignFactory().createAssign();
		assign.setCourseID(course.getID());
		assign.setUserID(student.getID());
		assign.setEnabled(true);
		assign.insert();
	}

	/** logged in as a new user of the role (types of UserObject, profile type of the login form) */
	private static Browser login(int types, String type) throws Exception
	{
		// data() runs first so the course and group exist before a role refers to their IDs.
		data();
		UserObject user = user(type, types);
		// Only tutors and managers get a role; the other user types log in without one.
		if (types == User.TYPE_LECTOR)
			role(user, Role.ROLE_TYPE_LECTOR, Role.OBJECT_TYPE_COURSE, course.getID());
		if (types == User.TYPE_MANAGER)
			role(user, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USERGROUP, group.getID());
		return Browser.login(user, type);
	}

	/** the users exported by the administrator, manager and tutor; a tutor with no course chosen */
	@Test
	public void exportUsersAndResults() throws Exception
	{
		// The domain's temporary folder is created before any export runs.
		new File(TestServer.get().domain.getTempPath()).mkdirs();
		Browser admin = login(User.TYPE_ADMIN, "admin");
		// The export goes through the column choice, a warning page, a process page and the export
		// page; each page must link to the next step.
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_EXPORT_USERS_COLUMNS)), "name=\"EMAIL\"");
		page(admin.post(AdminController.getCommand(Constants.CMD_ADM_EXPORT_USERS_WARNING), "USRNAME", "true", "EMAIL", "true"), "export the users?", AdminController.getCommand(Constants.CMD_ADM_EXPORT_USERS_PROCESS));
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_EXPORT_USERS_PROCESS)), AdminController.getCommand(Constants.CMD_ADM_EXPORT_USERS));
		String page = admin.get(AdminController.getCommand(Constants.CMD_ADM_EXPORT_USERS));
		// With USRNAME and EMAIL chosen, the exported row must hold the user name and email joined
		// by a semicolon.
		has(exported(page), student.getUserName() + ";" + student.getEmail());
		admin.logout();

		Browser manager = login(User.TYPE_MANAGER, "manager");
		page(manager.get(ManagerController.getCommand(Constants.CMD_MAN_USER_EXPORT_WARNING)), "export the study results?", ManagerController.getCommand(Constants.CMD_MAN_USER_EXPORT_PROCESS));
		page(manager.get(ManagerController.getCommand(Constants.CMD_MAN_USER_EXPORT_PROCESS)), ManagerController.getCommand(Constants.CMD_MAN_EXPORT_USERS));
		has(exported(manager.get(ManagerController.getCommand(Constants.CMD_MAN_EXPORT_USERS))), student.getUserName());
		page = manager.get(ManagerController.getCommand(Constants.CMD_MAN_EXPORT_USER_RESULTS) + "?uid=" + student.getID());
		page(page, ".zip");
		manager.logout();

		Browser lector = login(User.TYPE_LECTOR, "tutor");
		// The selection form sends the course ID between bars in boxonpage and a checked cid
		// field; for course ID 12 the warning link becomes cpid=;12;.
		page = lector.post(LectorController.getCommand(Constants.CMD_TUT_EXPORT_SELECT_COURSES), "selected", "|", "boxonpage", "|" + course.getID() + "|",
			"cid" + course.getID(), String.valueOf(course.getID()));
		String selected = LectorController.getCommand(Constants.CMD_TUT_USER_EXPORT_WARNING_SELECTED_COURSES) + "?cpid=;" + course.getID() + ";";
		page(page, selected);
		// With an empty cpid, meaning no course chosen, the warning text must not appear.
		assertFalse(lector.get(LectorController.getCommand(Constants.CMD_TUT_USER_EXPORT_WARNING_SELECTED_COURSES) + "?cpid=").contains("export the study results?"));
		page(lector.get(selected), "export the study results?", LectorController.getCommand(Constants.CMD_TUT_USER_EXPORT_PROCESS));
		page(lector.get(LectorController.getCommand(Constants.CMD_TUT_USER_EXPORT_PROCESS)), LectorController.getCommand(Constants.CMD_TUT_EXPORT_USERS));
		has(exported(lector.get(LectorController.getCommand(Constants.CMD_TUT_EXPORT_USERS))), student.getUserName());
		lector.logout();
	}

	/** a question written, edited, deleted and imported; a file with a bad line */
	@Test
	public void faq() throws Exception
	{
		Browser admin = login(User.TYPE_ADMIN, "admin");
		String question = "Why " + RUN + "?";
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_FAQ_NEW)), AdminController.getCommand(Constants.CMD_ADM_FAQ_ADD));
		String page = admin.post(AdminController.getCommand(Constants.CMD_ADM_FAQ_ADD), "faqgroup", "3", "group3", "G" + RUN, "faqquestion", question,
			"faqanswer", "Because.");
		// Pattern.quote keeps the question mark of the question literal, and the captured group is
		// the ID from the link to that question.
		String id = find(page, "FAQID=(\\d+)\">" + Pattern.quote(question) + "<");
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_FAQ_EDIT) + "?faqid=" + id), question);
		page = admin.post(AdminController.getCommand(Constants.CMD_ADM_FAQ_UPDATE), "faqgroup", "2", "group2", "G" + RUN, "faqquestion", question + " Again",
			"faqanswer", "Because.");
		page(page, question + " Again");
		page = admin.get(AdminController.getCommand(Constants.CMD_ADM_FAQ_SORT) + "?switchOrder=false&filter1=G" + RUN + "&filter2=again");
		page(page, question + " Again");
		// Both filters are reset before the question is deleted.
		admin.get(AdminController.getCommand(Constants.CMD_ADM_FAQ_SORT) + "?switchOrder=false&filter1=&filter2=");
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_FAQ_DELETE) + "?faqid=" + id), "delete the question " + question, AdminController.getCommand(Constants.CMD_ADM_FAQ_DEL_CONFIRMED));
		// Once the deletion is confirmed, the returned page must no longer list the question.
		assertFalse(admin.get(AdminController.getCommand(Constants.CMD_ADM_FAQ_DEL_CONFIRMED)).contains(question));

		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_FAQ_IMPORT_SELECT)), "name=\"filename\"");
		// Each import line holds four semicolon-separated fields in Cp1250, and the imported
		// question must appear on the result page.
		page = admin.postFile(AdminController.getCommand(Constants.CMD_ADM_FAQ_IMPORT_IMPORT), "filename", ("G" + RUN + ";cs;Imported " + RUN + ";Yes\r\n").getBytes("Cp1250"));
		page(page, "Imported " + RUN);
		// A quoted field with doubled quotes inside must come out with single quotes, shown
		// HTML-escaped on the page.
		page = admin.postFile(AdminController.getCommand(Constants.CMD_ADM_FAQ_IMPORT_IMPORT), "filename", ("G" + RUN + ";cs;\"Quoted \"\"" + RUN + "\"\"\";Yes\r\n").getBytes("Cp1250"));
		page(page, "Quoted &quot;" + RUN + "&quot;");
		page = admin.postFile(AdminController.getCommand(Constants.CMD_ADM_FAQ_IMPORT_IMPORT), "filename", "G;cs;\"bad\"x;answer\r\n".getBytes("Cp1250"));
		page(page, "error on line 1");
		admin.logout();
	}

	/** students, classes, their members and roles imported step by step; an empty file */
	@Test
	public void universityImport() throws Exception
	{
		Browser admin = login(User.TYPE_ADMIN, "admin");
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT)), ">" + group.getName() + "<");
		// An empty upload gives the nothing-to-import message instead of advancing to the next
		// step.
		String page = admin.postFile(AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT_STUDENTS), "filename", new byte[0], "usergroup", group.getName());
		page(page, "Nothing to import");
		String name = "vse" + RUN;
		// the group's members missing from the file would be removed: the test's student is listed too
		String students = student.getUserName() + ";Studentová;Jana;heslo;" + student.getEmail() + ";cs\r\n"
			+ name + ";Nová;Eva;heslo;" + name + "@example.org;cs\r\n";
		// Student files are read as ISO-8859-2, and success shows the pedagog step's link.
		page = admin.postFile(AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT_STUDENTS), "filename", students.getBytes("ISO-8859-2"), "usergroup", group.getName());
		page(page, AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT_PEDAGOGS), ": 1,");
		// The pedagog step is skipped, which must lead to the class import.
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT_PEDAGOGS_SKIP)), AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT_CLASSES));
		// A class line made of the course code and class number creates the course group named
		// code_number; for course code toolsX and class 1 that is toolsX_1.
		page = admin.postFile(AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT_CLASSES), "filename", (course.getCode() + ";1;1.1.2020;31.12.2040;1\r\n").getBytes("ISO-8859-2"));
		page(page, AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT_ASSIGNS));
		page = admin.postFile(AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT_ASSIGNS), "filename", (name + ";" + course.getCode() + ";1\r\n").getBytes("ISO-8859-2"));
		page(page, AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT_ROLES));
		// The T role line must give the new user one lector role on the course group.
		page = admin.postFile(AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT_ROLES), "filename", (name + ";T;" + course.getCode() + ";1\r\n").getBytes("ISO-8859-2"));
		page(page, AdminController.getCommand(Constants.CMD_ADM_VSE_IMPORT));
		admin.logout();
		SystemDomain domain = TestServer.get().domain;
		UserObject user = domain.getUserFactory().getUser(name);
		assertEquals(group.getID(), user.getGroupID());
		CourseGroupObject cgroup = domain.getCourseGroupFactory().getCourseGroup(course.getCode() + "_1");
		assertTrue(cgroup.hasUser(user));
		assertEquals(1, domain.getRoleFactory().getRoles(user, Role.ROLE_TYPE_LECTOR, Role.OBJECT_TYPE_COURSEGROUP).length);
	}

	/** courses, users and enrolments read from SAP's files, the completed courses written */
	@Test
	public void sapFiles() throws Exception
	{
		data();
		// The server reads its SAP files from this fixed folder, under the names used here for
		// input and results.csv for output.
		File dir = new File("/tmp/edoceo/sap");
		dir.mkdirs();
		String code = "sap" + RUN, name = "sap" + RUN;
		Charset cp1250 = Charset.forName("Cp1250");
		// The second course line has an empty title, so the import page must report it as not
		// imported.
		Files.write(new File(dir, "courses.csv").toPath(), ("CODE;TITLE;COURSEGROUP\r\n" + code + ";Kurz ze SAP;sapcg" + RUN
			+ "\r\nnotitle" + RUN + ";;\r\n").getBytes(cp1250));
		Files.write(new File(dir, "users.csv").toPath(), ("USRNAME;PASSWORD;FNAME;LNAME;EMAIL;USERGROUP\r\n" + name
			+ ";heslo;Petr;Novák;;sapug" + RUN + "\r\n").getBytes(cp1250));
		Files.write(new File(dir, "enrolments.csv").toPath(), ("USRNAME;CODE\r\n" + name + ";" + code + "\r\n").getBytes(cp1250));
		// A completed result for the student gives the export a row to write.
		CourseResultObject result = TestServer.get().domain.getCourseResultFactory().createCourseResult();
		result.setCourseID(course.getID());
		result.setUserID(student.getID());
		result.setAbsolved(true);
		result.setEnabled(true);
		result.setStartLearn(new Date());
		result.setEndLearn(new Date());
		result.insert();

		Browser admin = login(User.TYPE_ADMIN, "admin");
		page(admin.get(SapController.getCommand(Constants.CMD_SAP_IMPORT_WARNING)), "import the data from SAP?", SapController.getCommand(Constants.CMD_SAP_IMPORT_PROCESS));
		page(admin.get(SapController.getCommand(Constants.CMD_SAP_IMPORT_PROCESS)), SapController.getCommand(Constants.CMD_SAP_DO_IMPORT));
		String page = admin.get(SapController.getCommand(Constants.CMD_SAP_DO_IMPORT));
		page(page, code, "notitle" + RUN + "; not imported");
		assertNotNull(TestServer.get().domain.getCourseFactory().getCourse(code));
		page(admin.get(SapController.getCommand(Constants.CMD_SAP_EXPORT_WARNING)), "export the completed courses to SAP?", SapController.getCommand(Constants.CMD_SAP_EXPORT_PROCESS));
		page(admin.get(SapController.getCommand(Constants.CMD_SAP_EXPORT_PROCESS)), SapController.getCommand(Constants.CMD_SAP_DO_EXPORT));
		page = admin.get(SapController.getCommand(Constants.CMD_SAP_DO_EXPORT));
		page(page, student.getUserName());
		// The file is read back as Cp1250, and it must contain the student's name and course code
		// separated by a semicolon.
		has(new String(Files.readAllBytes(new File(dir, "results.csv").toPath()), cp1250), student.getUserName() + ";" + course.getCode());
		admin.logout();
	}

	/** the archiving agent planned every day at 3:30 and run by the timer when due; a bad time */
	@Test
	public void agentPlan() throws Exception
	{
		Browser admin = login(User.TYPE_ADMIN, "admin");
		String page = admin.get(AdminController.getCommand(Constants.CMD_ADM_AGENT_CONFIG_SHOW));
		// The agent ID is read from the configuration page, so the test works whatever ID the
		// archiving agent has.
		String id = find(page, "name=\"agentid\" value=\"(\\d+)\"");
		// An hour of 25 is rejected with a format error before the valid plan is saved.
		page(admin.post(AdminController.getCommand(Constants.CMD_ADM_AGENT_CONFIG_SAVE), "agentid", id, "activationtime", "25:00"), "wrong format");
		page(admin.post(AdminController.getCommand(Constants.CMD_ADM_AGENT_CONFIG_SAVE), "agentid", id, "activationtime", "3:30", "active", "true", "day1", "1", "day2", "2",
			"day3", "3", "day4", "4", "day5", "5", "day6", "6", "day7", "7"), "has been saved");
		page = admin.get(AdminController.getCommand(Constants.CMD_ADM_AGENT_CONFIG_SHOW));
		// The saved time is shown zero-padded, and the seventh day and the active flag must show
		// as checked.
		page(page, "value=\"03:30\"", "value=\"7\" checked", "value=\"true\" checked");
		admin.logout();

		SystemDomain domain = TestServer.get().domain;
		// A nomination in the deleted state gives the archiving agent something to remove.
		NominationObject deleted = domain.getNominationFactory().createObject();
		deleted.setState(Nomination.STATE_DELETED);
		deleted.insert();
		Date planned = null;
		// If the agent has several plan items, the last one found supplies the time.
		for (TimerPlanItemObject item : domain.getTimerPlanItemFactory().getTimerPlanItems())
			if (String.valueOf(item.getAgentID()).equals(id))
				planned = item.getTime();
		assertNotNull(planned);
		// runDueAgents is private and is called by reflection with the planned time, so the agent
		// runs as if that time had come, without waiting for the timer.
		Method run = EdoceoTimer.class.getDeclaredMethod("runDueAgents", Date.class);
		run.setAccessible(true);
		run.invoke(EdoceoTimer.getInstance(), planned);
		for (NominationObject n : domain.getNominationFactory().getNominationState(Nomination.STATE_DELETED))
			assertFalse(n.getID() == deleted.getID());
	}

	/** a mail to the student from the administrator, pedagog, manager and tutor; one without text */
	@Test
	public void mailToUsers() throws Exception
	{
		// Mail capture is set up before anything is sent.
		TestMail.get();
		Browser admin = login(User.TYPE_ADMIN, "admin");
		// XU followed by the user ID is the name of the recipient's checkbox in every role's mail
		// form.
		String xu = "XU" + student.getID();
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_EMAIL_LIST) + "?whom=all"), "name=\"" + xu + "\"");
		// A message without text is not sent, and the page reports this.
		page(admin.post(AdminController.getCommand(Constants.CMD_ADM_EMAIL_SEND), "whom", "users", "subject", "a", "message", "", xu, "1"), "could not be sent");
		admin.post(AdminController.getCommand(Constants.CMD_ADM_EMAIL_SEND), "whom", "users", "subject", "admin " + RUN, "message", "Hello", xu, "1");
		admin.logout();
		Browser pedagog = login(User.TYPE_PEDAGOG, "pedagog");
		page(pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COM_LIST)), "name=\"" + xu + "\"");
		pedagog.post(PedagogController.getCommand(Constants.CMD_PDG_COM_SEND), "whom", "users", "subject", "pedagog " + RUN, "message", "Hello", xu, "1");
		pedagog.logout();
		Browser manager = login(User.TYPE_MANAGER, "manager");
		page(manager.get(ManagerController.getCommand(Constants.CMD_MAN_COM_LIST)), "name=\"" + xu + "\"");
		manager.post(ManagerController.getCommand(Constants.CMD_MAN_COM_SEND), "whom", "users", "subject", "manager " + RUN, "message", "Hello", xu, "1");
		manager.logout();
		Browser lector = login(User.TYPE_LECTOR, "tutor");
		page(lector.get(LectorController.getCommand(Constants.CMD_TUT_COM)), "name=\"" + xu + "\"");
		lector.post(LectorController.getCommand(Constants.CMD_TUT_COM_ADD), "whom", "users", "subject", "tutor " + RUN, "message", "Hello", xu, "1");
		lector.logout();
		StringBuilder subjects = new StringBuilder();
		for (jakarta.mail.internet.MimeMessage mail : TestMail.received(student.getEmail()))
			subjects.append(mail.getSubject()).append('|');
		// Exactly four mails must arrive, in sending order, which also shows the one without text
		// was never sent.
		assertEquals("admin " + RUN + "|pedagog " + RUN + "|manager " + RUN + "|tutor " + RUN + "|", subjects.toString());
	}

	/** a post by the administrator, answered by the tutor, read by the manager and pedagog, edited and deleted */
	@Test
	public void moderateForum() throws Exception
	{
		String subject = "Topic " + RUN;
		Browser admin = login(User.TYPE_ADMIN, "admin");
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_CHAT_NEW)), AdminController.getCommand(Constants.CMD_ADM_CHAT_ADD));
		// Zero for did, cpid and to_userid posts a new top-level contribution, and its ID is then
		// read from the link to its subject.
		String page = admin.post(AdminController.getCommand(Constants.CMD_ADM_CHAT_ADD), "did", "0", "cpid", "0", "to_userid", "0", "subject", subject, "body", "First");
		String did = find(page, "did=(\\d+)\">" + subject + "<");

		Browser lector = login(User.TYPE_LECTOR, "tutor");
		page(lector.get(LectorController.getCommand(Constants.CMD_TUT_CHAT_DEFAULT)), subject);
		page(lector.get(LectorController.getCommand(Constants.CMD_TUT_CHAT_SHOW) + "?did=" + did), "value=\"Re: " + subject + "\"");
		lector.post(LectorController.getCommand(Constants.CMD_TUT_CHAT_ADD), "did", did, "cpid", "0", "to_userid", "0", "subject", "Re: " + subject, "body", "Second");
		// expcolnodeid opens the thread of the first post, so the tutor's reply is listed under
		// it.
		page = lector.get(LectorController.getCommand(Constants.CMD_TUT_CHAT_FILTER) + "?messageppage=50&expcolnodeid=" + did);
		page(page, "Re: " + subject);
		lector.logout();

		Browser manager = login(User.TYPE_MANAGER, "manager");
		page(manager.get(ManagerController.getCommand(Constants.CMD_MAN_CHAT_VIEW) + "?did=" + did), "First");
		manager.logout();
		Browser pedagog = login(User.TYPE_PEDAGOG, "pedagog");
		page(pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_CHAT_DEFAULT) + "?sort_show=true"), PedagogController.getCommand(Constants.CMD_PDG_CHAT_FILTER));
		// The filter text is the reply subject in lower case with spaces as plus signs; the result
		// must show the reply and not the original post.
		page = pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_CHAT_FILTER) + "?sort_show=true&comit_filter=true&orderby=57&filter=re:+topic+" + RUN);
		assertFalse(page(page, "Re: " + subject).contains(">" + subject + "<"));
		pedagog.logout();

		// Editing with did=0 offers the link for a new contribution.
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_CHAT_EDIT) + "?did=0"), AdminController.getCommand(Constants.CMD_ADM_CHAT_NEW));
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_CHAT_EDIT) + "?did=" + did), ">First<");
		page = admin.post(AdminController.getCommand(Constants.CMD_ADM_CHAT_UPDATE), "did", did, "subject", subject + " edited", "body", "First");
		page(page, subject + " edited");
		// Removal first asks for confirmation and links to the delete command for the same ID;
		// after the delete, the subject is gone from the page.
		page(admin.get(AdminController.getCommand(Constants.CMD_ADM_CHAT_REMOVE) + "?did=" + did), "delete the contribution", AdminController.getCommand(Constants.CMD_ADM_CHAT_DELETE) + "?did=" + did);
		assertFalse(admin.get(AdminController.getCommand(Constants.CMD_ADM_CHAT_DELETE) + "?did=" + did).contains(subject));
		admin.logout();
	}
}
