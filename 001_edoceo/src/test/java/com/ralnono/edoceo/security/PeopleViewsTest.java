package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ralnono.edoceo.security.Browser.adm;
import static com.ralnono.edoceo.security.Browser.find;
import static com.ralnono.edoceo.security.Browser.msg;
import static com.ralnono.edoceo.security.Browser.page;
import static com.ralnono.edoceo.security.Browser.pdg;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.UserObject;

import jakarta.mail.internet.MimeMessage;

/**
 * The administration of people and organisation over HTTP (of the
 * administrator and the pedagog), on the test support server: one test per job, from its first
 * page to its result in the database.
 */
public class PeopleViewsTest
{
	/** a browser logged in as a new user of the types (4 admin, 16 pedagog) in the role given */
	private static Browser login(int types, String role) throws Exception
	{
		return Browser.login(Browser.user("ppl", types), role);
	}

	/** the first column of the first row the query gives, or 0 */
	private static int value(String sql, Object... args) throws Exception
	{
		try (Connection con = DriverManager.getConnection(TestDomain.connection(), "root", "");
			PreparedStatement st = con.prepareStatement(sql))
		{
			for (int i = 0; i < args.length; i++)
				st.setObject(i + 1, args[i]);
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		}
	}

	/** the admin logs out a logged-in user and deletes a user who never logged in */
	@Test
	public void loggedUsers() throws Exception
	{
		Browser b = login(4, "admin");
		UserObject other = Browser.user("ppl", 1);
		Browser.login(other, "student");
		page(b.post(adm(4), "login_enable", "x"));
		page(b.get(adm(261) + "?orderby=1&switchOrder=false&filter=" + other.getUserName()), adm(3) + "?uid=" + other.getID());
		assertFalse(page(b.get(adm(3) + "?uid=" + other.getID())).contains(adm(3) + "?uid=" + other.getID()));

		UserObject never = Browser.user("ppl", 1);
		// the list's sort and filter exist once it has been shown
		page(b.get(adm(345)));
		page(b.get(adm(345) + "?orderby=1&switchOrder=false&filter=" + never.getUserName()), "name=\"ud" + never.getID() + "\"");
		page(b.get(adm(346)), msg("msg.adm.delete.all"));
		page(b.post(adm(347), "ud" + never.getID(), String.valueOf(never.getID())));
		assertEquals(0, value("SELECT COUNT(*) FROM USERS WHERE UID = ?", never.getID()));
		b.logout();
	}

	/** an HTML info message (in Slovak, which no test user reads) added, edited and deleted */
	@Test
	public void infoMessages() throws Exception
	{
		Browser b = login(4, "admin");
		String text = "<b>m" + Long.toString(System.nanoTime(), 36) + "</b>";
		int before = value("SELECT COUNT(*) FROM INFO_HTML_MESSAGES");
		page(b.post(adm(7), "language", "sk", "message", ""));
		assertEquals(before, value("SELECT COUNT(*) FROM INFO_HTML_MESSAGES"));
		page(b.post(adm(7), "language", "sk", "message", text), text);
		int id = value("SELECT MAX(ID) FROM INFO_HTML_MESSAGES");
		page(b.get(adm(9) + "?id=" + id), "<option selected>sk</option>");
		page(b.post(adm(10), "id", String.valueOf(id), "language", "sk", "message", text + "!"), text + "!");
		String question = page(b.get(adm(8) + "?id=" + id), msg("msg.adm.info.delete"));
		page(b.get(find(question, "href=\"([^\"]*com_infocanal_html.jsp)\"")), text + "!");
		page(b.get(adm(8) + "?id=" + id + "&auth=A"));
		assertEquals(before, value("SELECT COUNT(*) FROM INFO_HTML_MESSAGES"));
		b.logout();
	}

	/** a new user (a bad e-mail first), found, edited, credited and deleted */
	@Test
	public void users() throws Exception
	{
		Browser b = login(4, "admin");
		String name = "u" + Long.toString(System.nanoTime(), 36);
		String[] form = { "userid", name, "password", "heslo", "fname", "Jan", "lname", "Novák", "email", "bad",
			"UGID", "1", "typeStudent", "on", "language", "cs_CZ", "loginmethod", "0", "pwduration", "0", "rowsPerPage", "10" };
		page(b.get(adm(23)), "name=\"userid\"");
		page(b.post(adm(25), form), msg("msg.insert.user.failed"));
		assertEquals(0, value("SELECT COUNT(*) FROM USERS WHERE USERNAME = ?", name));
		form[9] = name + "@example.org";
		page(b.post(adm(25), form));
		int uid = value("SELECT UID FROM USERS WHERE USERNAME = ?", name);
		assertTrue(uid > 0);
		page(b.get(adm(29) + "?orderby=1&switchOrder=false&filter=" + name), adm(21) + "?uid=" + uid);

		page(b.get(adm(21) + "?uid=" + uid), "value=\"" + name + "@example.org\"", "value=\"cs_CZ\" selected");
		page(b.get(adm(30)));
		page(b.post(adm(235), "amount", "5", "description", "dárek"));
		page(b.get(adm(234)), "dárek");
		assertEquals(5, value("SELECT SUM(CREDIT) FROM CREDITS WHERE UID = ?", uid));
		form[7] = "Nováková";
		page(b.post(adm(22), form));
		assertEquals(1, value("SELECT COUNT(*) FROM USERS WHERE UID = ? AND LAST_NAME = ?", uid, "Nováková"));

		page(b.get(adm(26) + "?uid=" + uid), msg("msg.can.user.delete"));
		page(b.get(adm(649)));
		assertEquals(0, value("SELECT COUNT(*) FROM USERS WHERE UID = ?", uid));
		b.logout();
	}

	/** the shipped users file (its second row has no password) imported into a new group */
	@Test
	public void importUsers() throws Exception
	{
		Browser b = login(4, "admin");
		String run = Long.toString(System.nanoTime(), 36);
		byte[] file = new String(getClass().getResourceAsStream("users.csv").readAllBytes(), StandardCharsets.UTF_8)
			.replace("%RUN%", run).getBytes(StandardCharsets.UTF_8);
		page(b.get(adm(272)), "value=\"new\"");
		page(b.post(adm(268), "ugid", "new", "groupName", "i" + run), "value=\"i" + run + "\"");
		page(b.postFile(adm(273), "filename", "USRNAME;PASSWORD\n".getBytes(StandardCharsets.UTF_8), "groupName", "i" + run),
			msg("msg.adm.user.import.nousers"));
		page(b.postFile(adm(273), "filename", file, "groupName", "i" + run), "imp1" + run, "imp2" + run);
		page(b.post(adm(269), "groupName", "i" + run, "typeStudent", "on", "language", "cs", "authorization", "0"),
			"imp1" + run, "i" + run, msg("msg.empty.user.password"));
		assertEquals(value("SELECT UGID FROM USER_GROUPS WHERE NAME = ?", "i" + run),
			value("SELECT UGID FROM USERS WHERE USERNAME = ? AND EMAIL = 'imp1@example.org'", "imp1" + run));
		assertEquals(0, value("SELECT COUNT(*) FROM USERS WHERE USERNAME = ?", "imp2" + run));
		// a credit given in the file is kept
		page(b.postFile(adm(273), "filename", ("USRNAME;PASSWORD;EMAIL;TYPE;USECREDIT;CREDIT\nimp3" + run + ";heslo;imp3@example.org;S;-1;7\n")
			.getBytes(StandardCharsets.UTF_8), "groupName", "i" + run), "imp3" + run);
		page(b.post(adm(269), "groupName", "i" + run, "typeStudent", "on", "language", "cs", "authorization", "0"), "imp3" + run);
		assertEquals(7, value("SELECT SUM(CREDIT) FROM CREDITS WHERE UID = ?", value("SELECT UID FROM USERS WHERE USERNAME = ?", "imp3" + run)));
		b.logout();
	}

	/** a qualification (an empty one refused) edited, given to a user, kept while held, deleted */
	@Test
	public void qualifications() throws Exception
	{
		Browser b = login(4, "admin");
		String text = "q" + Long.toString(System.nanoTime(), 36);
		page(b.get(adm(627)), "name=\"description\"");
		page(b.post(adm(628), "description", ""), msg("msg.qualification.description.empty"));
		page(b.post(adm(628), "description", text));
		int qid = value("SELECT ID FROM QUALIFICATIONS WHERE DESCRIPTION = ?", text);
		page(b.get(adm(626) + "?orderby=200&switchOrder=false&filter=" + text), adm(627) + "?qid=" + qid);
		page(b.get(adm(627) + "?qid=" + qid), "value=\"" + text + "\"");
		page(b.post(adm(628), "qid", String.valueOf(qid), "description", text + "x"));

		UserObject user = Browser.user("ppl", 1);
		page(b.get(adm(21) + "?uid=" + user.getID()));
		page(b.get(adm(631) + "?orderby=200&switchOrder=false&filter=" + text), "QID_" + qid);
		page(b.post(adm(632), "selected", ";", "boxOnPage", qid + ";", "QID_" + qid, String.valueOf(qid)), text + "x");
		assertEquals(1, value("SELECT COUNT(*) FROM QUALIFICATION_ASSIGNS WHERE QID = ? AND UID = ?", qid, user.getID()));
		page(b.get(adm(630) + "?qid=" + qid), msg("msg.qualification.delete", text + "x"));
		page(b.get(adm(629) + "?qid=" + qid), user.getUserName());
		page(b.get(adm(631)));
		page(b.post(adm(632), "selected", ";", "boxOnPage", qid + ";"));
		page(b.get(adm(629) + "?qid=" + qid));
		assertEquals(0, value("SELECT COUNT(*) FROM QUALIFICATIONS WHERE ID = ?", qid));
		b.logout();
	}

	/** a user group (a taken name refused) edited, a user moved into it, deleted when empty again */
	@Test
	public void userGroups() throws Exception
	{
		Browser b = login(4, "admin");
		String name = "g" + Long.toString(System.nanoTime(), 36);
		page(b.get(adm(52)), "name=\"name\"");
		page(b.post(adm(53), "name", name, "description", "skupina"), name);
		page(b.post(adm(53), "name", name, "description", "znovu"), msg("msg.canot.create.user.group.exist.same", name));
		// its link back to the form keeps what was typed
		String back = find(b.post(adm(53), "name", name, "description", "nova skupina"), "<a href=\"([^\"]+)\"");
		page(b.get(back), "value=\"nova skupina\"");
		int ugid = value("SELECT UGID FROM USER_GROUPS WHERE NAME = ?", name);
		page(b.get(adm(58) + "?ugid=" + ugid), "value=\"skupina\"");
		page(b.post(adm(59), "name", name, "description", "upravena", "loginmethod", "1"));
		assertEquals(1, value("SELECT COUNT(*) FROM USER_GROUPS WHERE UGID = ? AND DESCRIPTION = 'upravena'", ugid));

		UserObject user = Browser.user("ppl", 1);
		page(b.post(adm(56), "XchG" + user.getID(), String.valueOf(user.getID()), "S" + user.getID(), String.valueOf(ugid)));
		assertEquals(ugid, value("SELECT UGID FROM USERS WHERE UID = ?", user.getID()));
		page(b.get(adm(61) + "?ugid=" + ugid), user.getUserName());
		page(b.get(adm(54) + "?ugid=" + ugid), msg("msg.can.delete.usergroup"));
		page(b.get(adm(55)), msg("msg.cant.del.populated.usergroup"));
		page(b.post(adm(56), "XchG" + user.getID(), String.valueOf(user.getID()), "S" + user.getID(), "1"));
		page(b.get(adm(54) + "?ugid=" + ugid));
		page(b.get(adm(55)), msg("msg.ugroup.deleted", name));
		assertEquals(0, value("SELECT COUNT(*) FROM USER_GROUPS WHERE UGID = ?", ugid));
		b.logout();
	}

	/** a course group (a taken name refused) edited, a user and a user group in and out; the pedagog's too */
	@Test
	public void courseGroups() throws Exception
	{
		Browser b = login(4, "admin");
		String name = "c" + Long.toString(System.nanoTime(), 36);
		page(b.get(adm(33)), "name=\"notify\"");
		page(b.post(adm(34), "name", name, "description", "trida"));
		page(b.post(adm(34), "name", name, "description", "znovu"), msg("msg.canot.create.course.group.exist.same", name));
		int gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", name);
		page(b.get(adm(248) + "?orderby=50&switchOrder=false&filter=" + name), adm(38) + "?gid=" + gid);
		page(b.get(adm(38) + "?gid=" + gid), "value=\"trida\"");
		page(b.post(adm(39), "name", name, "description", "upravena", "notify", "true"));
		assertEquals(1, value("SELECT ASSIGN_NOTIFICATION FROM COURSE_GROUPS WHERE CGID = ?", gid));

		UserObject user = Browser.user("ppl", 1);
		page(b.get(adm(40) + "?gid=" + gid));
		page(b.get(adm(42)));
		page(b.get(adm(42) + "?orderby=1&switchOrder=false&filter=" + user.getUserName()), "xnu" + user.getID());
		page(b.post(adm(43), "selected", ";", "boxonpage", user.getID() + ";", "xnu" + user.getID(), String.valueOf(user.getID())),
			user.getUserName());
		page(b.get(adm(43) + "?addconfirm=true&selected=;" + user.getID() + ";"), msg("msg.assign.user.to.cgroup.ok"));
		page(b.get(adm(658) + "?pageID=26"), user.getUserName());
		assertEquals(1, value("SELECT COUNT(*) FROM COURSE_GROUP_USERS WHERE CGID = ? AND UID = ?", gid, user.getID()));
		page(b.get(adm(44) + "?uid=" + user.getID()), msg("msg.can.delete.user.from.coursegroup", name, user.getLastName()));
		page(b.get(adm(46)));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_GROUP_USERS WHERE CGID = ?", gid));

		page(b.get(adm(270) + "?orderby=53&switchOrder=false&filter=guests"), "xng2");
		page(b.post(adm(271), "selected", ";", "boxonpage", "2;", "xng2", "2"));
		page(b.get(adm(271) + "?addconfirm=true&selected=;2;"), msg("msg.assign.user.group.to.cgroup.ok"));
		assertEquals(1, value("SELECT COUNT(*) FROM COURSE_GROUP_USER_GROUPS WHERE CGID = ? AND UGID = 2", gid));
		page(b.get(adm(332) + "?orderby=53&switchOrder=false&filter=guests"), "xng2");
		page(b.post(adm(333), "selected", ";", "boxonpage", "2;", "xng2", "2"));
		page(b.get(adm(333) + "?delconfirm=true&selected=;2;"));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_GROUP_USER_GROUPS WHERE CGID = ?", gid));

		page(b.get(adm(35) + "?gid=" + gid), msg("msg.can.delete.coursegroup"));
		page(b.get(adm(36)));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_GROUPS WHERE CGID = ?", gid));
		b.logout();

		b = login(16, "pedagog");
		page(b.post(pdg(432), "name", "p" + name, "description", "trida"));
		gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", "p" + name);
		page(b.get(pdg(434) + "?gid=" + gid), pdg(435));
		page(b.get(pdg(435)));
		page(b.get(pdg(435) + "?orderby=1&switchOrder=false&filter=" + user.getUserName()), "xnu" + user.getID());
		page(b.get(pdg(436) + "?addconfirm=true&selected=;" + user.getID() + ";"), msg("msg.assign.user.to.cgroup.ok"));
		page(b.get(pdg(658) + "?pageID=270"), user.getUserName());
		page(b.get(pdg(441) + "?uid=" + user.getID()));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_GROUP_USERS WHERE CGID = ?", gid));
		page(b.get(pdg(451) + "?gid=" + gid), msg("msg.can.delete.coursegroup"));
		page(b.get(pdg(452)));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_GROUPS WHERE CGID = ?", gid));
		b.logout();
	}

	/** a course assigned to a course group (bad dates refused first), its learner mailed, changed, removed */
	@Test
	public void assignCourses() throws Exception
	{
		String run = Long.toString(System.nanoTime(), 36);
		CourseObject course = TestServer.get().domain.getCourseFactory().createCourseObject();
		course.setCode("P" + run);
		course.setTitle("Kurz " + run);
		course.setEnabled(true);
		course.insert();
		int cpid = course.getID();
		UserObject learner = Browser.user("l", 1);
		Browser b = login(4, "admin");
		page(b.post(adm(34), "name", "a" + run, "description", "trida", "notify", "true"));
		int gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", "a" + run);
		page(b.get(adm(40) + "?gid=" + gid));
		page(b.get(adm(43) + "?addconfirm=true&selected=;" + learner.getID() + ";"));

		TestMail.get();
		page(b.get(adm(11) + "?gid=" + gid), adm(384));
		page(b.get(adm(384))); // the list's filter exists once it has been shown
		page(b.get(adm(384) + "?orderby=14&filter=" + run), "sel" + cpid);
		page(b.post(adm(257), "sel" + cpid, String.valueOf(cpid)), "validfrom_" + cpid);
		page(b.post(adm(12), "cpid", cpid + ";", "validfrom_" + cpid, "31.12.2030", "validto_" + cpid, "1.1.2030"),
			msg("msg.bad.date.format.cross"));
		page(b.post(adm(12), "cpid", cpid + ";", "validfrom_" + cpid, "1.1.2030", "validto_" + cpid, "31.12.2030",
			"enabled_" + cpid, "true", "credit_" + cpid, "0"), msg("msg.cgroup.new.course"));
		page(b.get(adm(657) + "?pageID=9"));
		MimeMessage[] mails = TestMail.received(learner.getEmail());
		assertEquals(1, mails.length);
		assertTrue(GreenMailUtil.getBody(mails[0]).contains("Kurz " + run));
		page(b.get(adm(656) + "?pageID=9"), "Kurz " + run, "31.12.2030");
		int id = value("SELECT ID FROM COURSE_ASSIGNS WHERE GID = ? AND CPID = ?", gid, cpid);

		page(b.get(adm(16) + "?gu2id=" + id), "value=\"01.01.2030\"");
		page(b.post(adm(17), "validfrom", "1.1.2030", "validto", "31.12.2031", "mandatory", "true", "enabled", "true", "credit", "0"));
		assertEquals(1, value("SELECT MANDATORY FROM COURSE_ASSIGNS WHERE ID = ?", id));
		page(b.get(adm(13) + "?gu2id=" + id), msg("msg.can.delete.group.assign"));
		page(b.get(adm(14)));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_ASSIGNS WHERE ID = ?", id));
		b.logout();

		b = login(16, "pedagog");
		page(b.post(pdg(432), "name", "p" + run, "description", "trida"));
		gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", "p" + run);
		page(b.get(pdg(442) + "?gid=" + gid), pdg(445));
		page(b.get(pdg(445)));
		page(b.get(pdg(445) + "?orderby=14&filter=" + run), "sel" + cpid);
		page(b.post(pdg(477), "sel" + cpid, String.valueOf(cpid)), "validfrom_" + cpid);
		page(b.post(pdg(446), "cpid", cpid + ";", "enabled_" + cpid, "true", "credit_" + cpid, "0"), "Kurz " + run);
		id = value("SELECT ID FROM COURSE_ASSIGNS WHERE GID = ? AND CPID = ?", gid, cpid);
		page(b.get(pdg(443) + "?gu2id=" + id), "name=\"validfrom\"");
		page(b.post(pdg(444), "validfrom", "", "validto", "", "mandatory", "true", "enabled", "true", "credit", "0"));
		assertEquals(1, value("SELECT MANDATORY FROM COURSE_ASSIGNS WHERE ID = ?", id));
		page(b.get(pdg(447) + "?gu2id=" + id), msg("msg.can.delete.group.assign"));
		page(b.get(pdg(448)));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_ASSIGNS WHERE ID = ?", id));
		b.logout();
	}

	/** the admin makes a tutor of a course group (no group chosen first), the pedagog another */
	@Test
	public void roles() throws Exception
	{
		String run = Long.toString(System.nanoTime(), 36);
		UserObject tutor = Browser.user("ppl", 2);
		Browser b = login(4, "admin");
		page(b.post(adm(34), "name", "r" + run, "description", "trida"));
		int gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", "r" + run);
		page(b.get(adm(96)), adm(222));
		page(b.get(adm(95)), adm(209));
		page(b.get(adm(222)), adm(223) + "?offer=4/3");
		page(b.get(adm(223) + "?offer=4/3"));
		page(b.get(adm(224)), msg("msg.roles.object.non.defined"));
		page(b.get(adm(227) + "?orderby=50&switchOrder=false&filter=r" + run), adm(224) + "?gid=" + gid);
		page(b.get(adm(224) + "?gid=" + gid));
		page(b.get(adm(221) + "?orderby=1&switchOrder=false&filter=" + tutor.getUserName()), adm(97) + "?uid=" + tutor.getID());
		page(b.get(adm(97) + "?uid=" + tutor.getID()));
		int rid = value("SELECT ID FROM ROLES WHERE ROLE_TYPE = 4 AND OBJECT_TYPE = 3 AND OBJECT_ID = ? AND UID = ?", gid, tutor.getID());
		page(b.get(adm(38) + "?gid=" + gid), tutor.getUserName());
		page(b.get(adm(207) + "?rid=" + rid), msg("msg.roles.delete.question"));
		page(b.get(adm(100)));
		assertEquals(0, value("SELECT COUNT(*) FROM ROLES WHERE ID = ?", rid));
		b.logout();

		b = login(16, "pedagog");
		page(b.get(pdg(431)), "name=\"notify\"");
		page(b.post(pdg(432), "name", "p" + run, "description", "trida"));
		gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", "p" + run);
		page(b.get(pdg(433) + "?orderby=50&switchOrder=false&filter=p" + run), pdg(449) + "?gid=" + gid);
		page(b.get(pdg(449) + "?gid=" + gid), pdg(472));
		page(b.get(pdg(472)));
		page(b.get(pdg(475) + "?orderby=1&switchOrder=false&filter=" + tutor.getUserName()), pdg(476) + "?uid=" + tutor.getID());
		page(b.get(pdg(476) + "?uid=" + tutor.getID()), tutor.getUserName());
		rid = value("SELECT ID FROM ROLES WHERE ROLE_TYPE = 4 AND OBJECT_TYPE = 3 AND OBJECT_ID = ? AND UID = ?", gid, tutor.getID());
		page(b.get(pdg(473) + "?rid=" + rid), msg("msg.roles.delete.question"));
		page(b.get(pdg(474)));
		assertEquals(0, value("SELECT COUNT(*) FROM ROLES WHERE ID = ?", rid));
		b.logout();
	}

	/** a user's role passed to another user whole, back singly, then by its kind */
	@Test
	public void passRoles() throws Exception
	{
		UserObject from = Browser.user("ppl", 1);
		UserObject to = Browser.user("ppl", 1);
		Browser b = login(4, "admin");
		page(b.get(adm(21) + "?uid=" + from.getID()), adm(218));
		page(b.get(adm(218)));
		page(b.get(adm(97) + "?uid=" + from.getID()));
		int rid = value("SELECT ID FROM ROLES WHERE ROLE_TYPE = 1 AND OBJECT_TYPE = 6 AND UID = ?", from.getID());
		page(b.get(adm(26) + "?uid=" + from.getID()));
		page(b.get(adm(649)), from.getUserName(), adm(96));

		page(b.get(adm(639) + "?ptype=allroles"));
		page(b.get(adm(640) + "?ptype=allroles&orderby=1&switchOrder=false&filter=" + from.getUserName()),
			adm(643) + "?ptype=allroles&uid=" + from.getID());
		page(b.get(adm(643) + "?ptype=allroles&uid=" + from.getID()));
		page(b.get(adm(644) + "?ptype=allroles&orderby=1&switchOrder=false&filter=" + to.getUserName()),
			adm(645) + "?ptype=allroles&uid=" + to.getID());
		page(b.get(adm(645) + "?ptype=allroles&uid=" + to.getID()), to.getUserName(), adm(648));
		page(b.get(adm(648)));
		assertEquals(to.getID(), value("SELECT UID FROM ROLES WHERE ID = ?", rid));

		page(b.get(adm(637) + "?rid=" + rid), adm(638));
		page(b.get(adm(638)), adm(646));
		page(b.get(adm(646) + "?uid=" + from.getID()));
		assertEquals(from.getID(), value("SELECT UID FROM ROLES WHERE ID = ?", rid));

		page(b.get(adm(639) + "?ptype=roletype"), adm(641) + "?uid=");
		page(b.get(adm(641) + "?uid=" + from.getID()), adm(643) + "?ptype=roletype&rid=" + rid);
		page(b.get(adm(643) + "?ptype=roletype&rid=" + rid));
		page(b.get(adm(645) + "?ptype=roletype&uid=" + to.getID()), adm(647));
		page(b.get(adm(647)));
		assertEquals(to.getID(), value("SELECT UID FROM ROLES WHERE ID = ?", rid));
		b.logout();
	}
}
