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

import com.ralnono.edoceo.Nomination;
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
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	private static UserGroupObject group;
	private static CourseObject course;
	private static UserObject student;

	/** the student, his user group and course (made once) */
	private static synchronized void data() throws Exception
	{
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
		course.setBinaryData(new java.io.StringReader(manifest), manifest.length());
		course.insert();
		student = user("stud", 1);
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
		data();
		UserObject user = user(type, types);
		if (types == 2)
			role(user, 4, 2, course.getID());
		if (types == 8)
			role(user, 2, 4, group.getID());
		return Browser.login(user, type);
	}

	/** the users exported by the administrator, manager and tutor; a tutor with no course chosen */
	@Test
	public void exportUsersAndResults() throws Exception
	{
		new File(TestServer.get().domain.getTempPath()).mkdirs();
		Browser admin = login(4, "admin");
		page(admin.get(AdminController.getCommand(546)), "name=\"EMAIL\"");
		page(admin.post(AdminController.getCommand(330), "USRNAME", "true", "EMAIL", "true"), "export the users?", AdminController.getCommand(331));
		page(admin.get(AdminController.getCommand(331)), AdminController.getCommand(328));
		String page = admin.get(AdminController.getCommand(328));
		has(exported(page), student.getUserName() + ";" + student.getEmail());
		admin.logout();

		Browser manager = login(8, "manager");
		page(manager.get(ManagerController.getCommand(275)), "export the study results?", ManagerController.getCommand(276));
		page(manager.get(ManagerController.getCommand(276)), ManagerController.getCommand(260));
		has(exported(manager.get(ManagerController.getCommand(260))), student.getUserName());
		page = manager.get(ManagerController.getCommand(264) + "?uid=" + student.getID());
		page(page, ".zip");
		manager.logout();

		Browser lector = login(2, "tutor");
		page = lector.post(LectorController.getCommand(651), "selected", "|", "boxonpage", "|" + course.getID() + "|",
			"cid" + course.getID(), String.valueOf(course.getID()));
		String selected = LectorController.getCommand(652) + "?cpid=;" + course.getID() + ";";
		page(page, selected);
		assertFalse(lector.get(LectorController.getCommand(652) + "?cpid=").contains("export the study results?"));
		page(lector.get(selected), "export the study results?", LectorController.getCommand(654));
		page(lector.get(LectorController.getCommand(654)), LectorController.getCommand(655));
		has(exported(lector.get(LectorController.getCommand(655))), student.getUserName());
		lector.logout();
	}

	/** a question written, edited, deleted and imported; a file with a bad line */
	@Test
	public void faq() throws Exception
	{
		Browser admin = login(4, "admin");
		String question = "Why " + RUN + "?";
		page(admin.get(AdminController.getCommand(203)), AdminController.getCommand(81));
		String page = admin.post(AdminController.getCommand(81), "faqgroup", "3", "group3", "G" + RUN, "faqquestion", question,
			"faqanswer", "Because.");
		String id = find(page, "FAQID=(\\d+)\">" + Pattern.quote(question) + "<");
		page(admin.get(AdminController.getCommand(82) + "?faqid=" + id), question);
		page = admin.post(AdminController.getCommand(83), "faqgroup", "2", "group2", "G" + RUN, "faqquestion", question + " Again",
			"faqanswer", "Because.");
		page(page, question + " Again");
		page = admin.get(AdminController.getCommand(79) + "?switchOrder=false&filter1=G" + RUN + "&filter2=again");
		page(page, question + " Again");
		admin.get(AdminController.getCommand(79) + "?switchOrder=false&filter1=&filter2=");
		page(admin.get(AdminController.getCommand(84) + "?faqid=" + id), "delete the question " + question, AdminController.getCommand(85));
		assertFalse(admin.get(AdminController.getCommand(85)).contains(question));

		page(admin.get(AdminController.getCommand(369)), "name=\"filename\"");
		page = admin.postFile(AdminController.getCommand(370), "filename", ("G" + RUN + ";cs;Imported " + RUN + ";Yes\r\n").getBytes("Cp1250"));
		page(page, "Imported " + RUN);
		page = admin.postFile(AdminController.getCommand(370), "filename", ("G" + RUN + ";cs;\"Quoted \"\"" + RUN + "\"\"\";Yes\r\n").getBytes("Cp1250"));
		page(page, "Quoted &quot;" + RUN + "&quot;");
		page = admin.postFile(AdminController.getCommand(370), "filename", "G;cs;\"bad\"x;answer\r\n".getBytes("Cp1250"));
		page(page, "error on line 1");
		admin.logout();
	}

	/** students, classes, their members and roles imported step by step; an empty file */
	@Test
	public void universityImport() throws Exception
	{
		Browser admin = login(4, "admin");
		page(admin.get(AdminController.getCommand(494)), ">" + group.getName() + "<");
		String page = admin.postFile(AdminController.getCommand(495), "filename", new byte[0], "usergroup", group.getName());
		page(page, "Nothing to import");
		String name = "vse" + RUN;
		// the group's members missing from the file would be removed: the test's student is listed too
		String students = student.getUserName() + ";Studentová;Jana;heslo;" + student.getEmail() + ";cs\r\n"
			+ name + ";Nová;Eva;heslo;" + name + "@example.org;cs\r\n";
		page = admin.postFile(AdminController.getCommand(495), "filename", students.getBytes("ISO-8859-2"), "usergroup", group.getName());
		page(page, AdminController.getCommand(496), ": 1,");
		page(admin.get(AdminController.getCommand(501)), AdminController.getCommand(499));
		page = admin.postFile(AdminController.getCommand(499), "filename", (course.getCode() + ";1;1.1.2020;31.12.2040;1\r\n").getBytes("ISO-8859-2"));
		page(page, AdminController.getCommand(497));
		page = admin.postFile(AdminController.getCommand(497), "filename", (name + ";" + course.getCode() + ";1\r\n").getBytes("ISO-8859-2"));
		page(page, AdminController.getCommand(498));
		page = admin.postFile(AdminController.getCommand(498), "filename", (name + ";T;" + course.getCode() + ";1\r\n").getBytes("ISO-8859-2"));
		page(page, AdminController.getCommand(494));
		admin.logout();
		SystemDomain domain = TestServer.get().domain;
		UserObject user = domain.getUserFactory().getUser(name);
		assertEquals(group.getID(), user.getGroupID());
		CourseGroupObject cgroup = domain.getCourseGroupFactory().getCourseGroup(course.getCode() + "_1");
		assertTrue(cgroup.hasUser(user));
		assertEquals(1, domain.getRoleFactory().getRoles(user, 4, 3).length);
	}

	/** courses, users and enrolments read from SAP's files, the completed courses written */
	@Test
	public void sapFiles() throws Exception
	{
		data();
		File dir = new File("/tmp/edoceo/sap");
		dir.mkdirs();
		String code = "sap" + RUN, name = "sap" + RUN;
		Charset cp1250 = Charset.forName("Cp1250");
		Files.write(new File(dir, "courses.csv").toPath(), ("CODE;TITLE;COURSEGROUP\r\n" + code + ";Kurz ze SAP;sapcg" + RUN
			+ "\r\nnotitle" + RUN + ";;\r\n").getBytes(cp1250));
		Files.write(new File(dir, "users.csv").toPath(), ("USRNAME;PASSWORD;FNAME;LNAME;EMAIL;USERGROUP\r\n" + name
			+ ";heslo;Petr;Novák;;sapug" + RUN + "\r\n").getBytes(cp1250));
		Files.write(new File(dir, "enrolments.csv").toPath(), ("USRNAME;CODE\r\n" + name + ";" + code + "\r\n").getBytes(cp1250));
		CourseResultObject result = TestServer.get().domain.getCourseResultFactory().createCourseResult();
		result.setCourseID(course.getID());
		result.setUserID(student.getID());
		result.setAbsolved(true);
		result.setEnabled(true);
		result.setStartLearn(new Date());
		result.setEndLearn(new Date());
		result.insert();

		Browser admin = login(4, "admin");
		page(admin.get(SapController.getCommand(382)), "import the data from SAP?", SapController.getCommand(383));
		page(admin.get(SapController.getCommand(383)), SapController.getCommand(230));
		String page = admin.get(SapController.getCommand(230));
		page(page, code, "notitle" + RUN + "; not imported");
		assertNotNull(TestServer.get().domain.getCourseFactory().getCourse(code));
		page(admin.get(SapController.getCommand(277)), "export the completed courses to SAP?", SapController.getCommand(278));
		page(admin.get(SapController.getCommand(278)), SapController.getCommand(229));
		page = admin.get(SapController.getCommand(229));
		page(page, student.getUserName());
		has(new String(Files.readAllBytes(new File(dir, "results.csv").toPath()), cp1250), student.getUserName() + ";" + course.getCode());
		admin.logout();
	}

	/** the archiving agent planned every day at 3:30 and run by the timer when due; a bad time */
	@Test
	public void agentPlan() throws Exception
	{
		Browser admin = login(4, "admin");
		String page = admin.get(AdminController.getCommand(592));
		String id = find(page, "name=\"agentid\" value=\"(\\d+)\"");
		page(admin.post(AdminController.getCommand(593), "agentid", id, "activationtime", "25:00"), "wrong format");
		page(admin.post(AdminController.getCommand(593), "agentid", id, "activationtime", "3:30", "active", "true", "day1", "1", "day2", "2",
			"day3", "3", "day4", "4", "day5", "5", "day6", "6", "day7", "7"), "has been saved");
		page = admin.get(AdminController.getCommand(592));
		page(page, "value=\"03:30\"", "value=\"7\" checked", "value=\"true\" checked");
		admin.logout();

		SystemDomain domain = TestServer.get().domain;
		NominationObject deleted = domain.getNominationFactory().createObject();
		deleted.setState(Nomination.STATE_DELETED);
		deleted.insert();
		Date planned = null;
		for (TimerPlanItemObject item : domain.getTimerPlanItemFactory().getTimerPlanItems())
			if (String.valueOf(item.getAgentID()).equals(id))
				planned = item.getTime();
		assertNotNull(planned);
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
		TestMail.get();
		Browser admin = login(4, "admin");
		String xu = "XU" + student.getID();
		page(admin.get(AdminController.getCommand(18) + "?whom=all"), "name=\"" + xu + "\"");
		page(admin.post(AdminController.getCommand(19), "whom", "users", "subject", "a", "message", "", xu, "1"), "could not be sent");
		admin.post(AdminController.getCommand(19), "whom", "users", "subject", "admin " + RUN, "message", "Hello", xu, "1");
		admin.logout();
		Browser pedagog = login(16, "pedagog");
		page(pedagog.get(PedagogController.getCommand(461)), "name=\"" + xu + "\"");
		pedagog.post(PedagogController.getCommand(463), "whom", "users", "subject", "pedagog " + RUN, "message", "Hello", xu, "1");
		pedagog.logout();
		Browser manager = login(8, "manager");
		page(manager.get(ManagerController.getCommand(317)), "name=\"" + xu + "\"");
		manager.post(ManagerController.getCommand(319), "whom", "users", "subject", "manager " + RUN, "message", "Hello", xu, "1");
		manager.logout();
		Browser lector = login(2, "tutor");
		page(lector.get(LectorController.getCommand(133)), "name=\"" + xu + "\"");
		lector.post(LectorController.getCommand(134), "whom", "users", "subject", "tutor " + RUN, "message", "Hello", xu, "1");
		lector.logout();
		StringBuilder subjects = new StringBuilder();
		for (jakarta.mail.internet.MimeMessage mail : TestMail.received(student.getEmail()))
			subjects.append(mail.getSubject()).append('|');
		assertEquals("admin " + RUN + "|pedagog " + RUN + "|manager " + RUN + "|tutor " + RUN + "|", subjects.toString());
	}

	/** a post by the administrator, answered by the tutor, read by the manager and pedagog, edited and deleted */
	@Test
	public void moderateForum() throws Exception
	{
		String subject = "Topic " + RUN;
		Browser admin = login(4, "admin");
		page(admin.get(AdminController.getCommand(204)), AdminController.getCommand(73));
		String page = admin.post(AdminController.getCommand(73), "did", "0", "cpid", "0", "to_userid", "0", "subject", subject, "body", "First");
		String did = find(page, "did=(\\d+)\">" + subject + "<");

		Browser lector = login(2, "tutor");
		page(lector.get(LectorController.getCommand(135)), subject);
		page(lector.get(LectorController.getCommand(139) + "?did=" + did), "value=\"Re: " + subject + "\"");
		lector.post(LectorController.getCommand(140), "did", did, "cpid", "0", "to_userid", "0", "subject", "Re: " + subject, "body", "Second");
		page = lector.get(LectorController.getCommand(360) + "?messageppage=50&expcolnodeid=" + did);
		page(page, "Re: " + subject);
		lector.logout();

		Browser manager = login(8, "manager");
		page(manager.get(ManagerController.getCommand(257) + "?did=" + did), "First");
		manager.logout();
		Browser pedagog = login(16, "pedagog");
		page(pedagog.get(PedagogController.getCommand(465) + "?sort_show=true"), PedagogController.getCommand(467));
		page = pedagog.get(PedagogController.getCommand(467) + "?sort_show=true&comit_filter=true&orderby=57&filter=re:+topic+" + RUN);
		assertFalse(page(page, "Re: " + subject).contains(">" + subject + "<"));
		pedagog.logout();

		page(admin.get(AdminController.getCommand(77) + "?did=0"), AdminController.getCommand(204));
		page(admin.get(AdminController.getCommand(77) + "?did=" + did), ">First<");
		page = admin.post(AdminController.getCommand(78), "did", did, "subject", subject + " edited", "body", "First");
		page(page, subject + " edited");
		page(admin.get(AdminController.getCommand(75) + "?did=" + did), "delete the contribution", AdminController.getCommand(76) + "?did=" + did);
		assertFalse(admin.get(AdminController.getCommand(76) + "?did=" + did).contains(subject));
		admin.logout();
	}
}
