/*
 * Runs the administrator's and the pedagog's views for users, groups, qualifications, course
 * assignments and roles over HTTP. Most tests log in a new admin or pedagog user and step through
 * list, form, confirm and execute pages in the order the views need. Results are checked directly
 * in the database through value, a JDBC query on the connection TestDomain gives. Several later
 * steps get no id in their URL and act on the object chosen by the step before, so the order of
 * requests within a test matters. Names and codes made from System.nanoTime in base 36 keep
 * repeated runs apart.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.ralnono.edoceo.security.Browser.adm;
import static com.ralnono.edoceo.security.Browser.find;
import static com.ralnono.edoceo.security.Browser.msg;
import static com.ralnono.edoceo.security.Browser.page;
import static com.ralnono.edoceo.security.Browser.pdg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.utils.CRAFUserImporter;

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
		// Each call creates a fresh user with the prefix ppl, so no test shares its admin or
		// pedagog with another.
		return Browser.login(Browser.user("ppl", types), role);
	}

	/** the first column of the first row the query gives, or 0 */
	private static int value(String sql, Object... args) throws Exception
	{
		// The connection and statement are closed by try-with-resources, and closing the statement
		// also closes its ResultSet.
		try (Connection con = DriverManager.getConnection(TestDomain.connection(), "root", "");
			PreparedStatement st = con.prepareStatement(sql))
		{
			// JDBC parameters are 1-based, so value(sql, 5, "x") binds 5 to the first ? and "x" to
			// the second.
			for (int i = 0; i < args.length; i++)
				st.setObject(i + 1, args[i]);
			ResultSet rs = st.executeQuery();
			// With no row the result is 0. A NULL in the first column also comes back as 0 from
			// getInt, so SUM over no credits gives 0.
			return rs.next() ? rs.getInt(1) : 0;
		}
	}

	/** the admin logs out a logged-in user and deletes a user who never logged in */
	@Test
	public void loggedUsers() throws Exception
	{
		Browser b = login(User.TYPE_ADMIN, "admin");
		UserObject other = Browser.user("ppl", User.TYPE_USER);
		// other logs in through its own Browser, which puts it among the logged-in users the admin
		// manages.
		Browser.login(other, "student");
		page(b.post(adm(Constants.CMD_ADM_SYS_LOGIN_ENABLE), "login_enable", "x"));
		// Filtering the logged list by other's name is expected to show a disconnect link carrying
		// its uid.
		page(b.get(adm(Constants.CMD_ADM_SYS_LOGGED_MANAGEMENT) + "?orderby=1&switchOrder=false&filter=" + other.getUserName()), adm(Constants.CMD_ADM_SYS_DISCONNECT_ONE) + "?uid=" + other.getID());
		// After the disconnect, the answer no longer offers that link.
		assertFalse(page(b.get(adm(Constants.CMD_ADM_SYS_DISCONNECT_ONE) + "?uid=" + other.getID())).contains(adm(Constants.CMD_ADM_SYS_DISCONNECT_ONE) + "?uid=" + other.getID()));

		// This user never logs in, so it belongs on the not-logged list.
		UserObject never = Browser.user("ppl", User.TYPE_USER);
		// the list's sort and filter exist once it has been shown
		page(b.get(adm(Constants.CMD_ADM_SYS_NOTLOGGED)));
		// Each row of the not-logged list has a checkbox named ud followed by the uid.
		page(b.get(adm(Constants.CMD_ADM_SYS_NOTLOGGED) + "?orderby=1&switchOrder=false&filter=" + never.getUserName()), "name=\"ud" + never.getID() + "\"");
		page(b.get(adm(Constants.CMD_ADM_SYS_NOTLOGGED_DELALL)), msg("msg.adm.delete.all"));
		// Posting only never's checkbox deletes that user, which the count of 0 then confirms.
		page(b.post(adm(Constants.CMD_ADM_SYS_NOTLOGGED_DEL), "ud" + never.getID(), String.valueOf(never.getID())));
		assertEquals(0, value("SELECT COUNT(*) FROM USERS WHERE UID = ?", never.getID()));
		b.logout();
	}

	/** an HTML info message (in Slovak, which no test user reads) added, edited and deleted */
	@Test
	public void infoMessages() throws Exception
	{
		Browser b = login(User.TYPE_ADMIN, "admin");
		// The bold tag around a unique base-36 text lets the test find its own message in the
		// HTML.
		String text = "<b>m" + Long.toString(System.nanoTime(), 36) + "</b>";
		int before = value("SELECT COUNT(*) FROM INFO_HTML_MESSAGES");
		// An empty message adds no row, so the count stays as it was.
		page(b.post(adm(Constants.CMD_ADM_INFO_ADD), "language", "sk", "message", ""));
		assertEquals(before, value("SELECT COUNT(*) FROM INFO_HTML_MESSAGES"));
		page(b.post(adm(Constants.CMD_ADM_INFO_ADD), "language", "sk", "message", text), text);
		// The newest row's id is taken as the message just added.
		int id = value("SELECT MAX(ID) FROM INFO_HTML_MESSAGES");
		page(b.get(adm(Constants.CMD_ADM_INFO_EDIT) + "?id=" + id), "<option selected>sk</option>");
		// The update posts the id with the changed text, and the page is expected to show the text
		// with its exclamation mark.
		page(b.post(adm(Constants.CMD_ADM_INFO_UPDATE), "id", String.valueOf(id), "language", "sk", "message", text + "!"), text + "!");
		String question = page(b.get(adm(Constants.CMD_ADM_INFO_DELETE) + "?id=" + id), msg("msg.adm.info.delete"));
		// The delete question links to the message page. The regex captures that href, and
		// following it still shows the edited text.
		page(b.get(find(question, "href=\"([^\"]*com_infocanal_html.jsp)\"")), text + "!");
		// The same delete command with auth=A removes the message, bringing the count back to
		// where it started.
		page(b.get(adm(Constants.CMD_ADM_INFO_DELETE) + "?id=" + id + "&auth=A"));
		assertEquals(before, value("SELECT COUNT(*) FROM INFO_HTML_MESSAGES"));
		b.logout();
	}

	/** a new user (a bad e-mail first), found, edited, credited and deleted */
	@Test
	public void users() throws Exception
	{
		Browser b = login(User.TYPE_ADMIN, "admin");
		String name = "u" + Long.toString(System.nanoTime(), 36);
		// The form is flat name/value pairs, so each value sits at an odd index. form[7] is the
		// last name after lname, and form[9] the e-mail after email.
		String[] form = { "userid", name, "password", "heslo", "fname", "Jan", "lname", "Novák", "email", "bad",
			"UGID", "1", "typeStudent", "on", "language", "cs_CZ", "loginmethod", "0", "pwduration", "0", "rowsPerPage", "10" };
		page(b.get(adm(Constants.CMD_ADM_USER_NEW)), "name=\"userid\"");
		// An e-mail without a domain fails the insert, and no user with the name is stored.
		page(b.post(adm(Constants.CMD_ADM_USER_ADD), form), msg("msg.insert.user.failed"));
		assertEquals(0, value("SELECT COUNT(*) FROM USERS WHERE USERNAME = ?", name));
		form[9] = name + "@example.org";
		page(b.post(adm(Constants.CMD_ADM_USER_ADD), form));
		int uid = value("SELECT UID FROM USERS WHERE USERNAME = ?", name);
		assertTrue(uid > 0);
		// Sorting and filtering by the unique name is expected to show the user's edit link with
		// its uid.
		page(b.get(adm(Constants.CMD_ADM_USER_SORT) + "?orderby=1&switchOrder=false&filter=" + name), adm(Constants.CMD_ADM_USER_EDIT) + "?uid=" + uid);

		page(b.get(adm(Constants.CMD_ADM_USER_EDIT) + "?uid=" + uid), "value=\"" + name + "@example.org\"", "value=\"cs_CZ\" selected");
		// From here, SHOW_ROLES and the credit steps get no uid and act on the user opened by the
		// edit step.
		page(b.get(adm(Constants.CMD_ADM_USER_SHOW_ROLES)));
		page(b.post(adm(Constants.CMD_ADM_CREDIT_ADD), "amount", "5", "description", "dárek"));
		page(b.get(adm(Constants.CMD_ADM_CREDIT_HISTORY)), "dárek");
		// The credit posted without a uid lands on the edited user, summing to 5.
		assertEquals(5, value("SELECT SUM(CREDIT) FROM CREDITS WHERE UID = ?", uid));
		form[7] = "Nováková";
		// The update repeats the whole form with only the last name changed.
		page(b.post(adm(Constants.CMD_ADM_USER_UPDATE), form));
		assertEquals(1, value("SELECT COUNT(*) FROM USERS WHERE UID = ? AND LAST_NAME = ?", uid, "Nováková"));

		page(b.get(adm(Constants.CMD_ADM_USER_REMOVE) + "?uid=" + uid), msg("msg.can.user.delete"));
		// This user holds no roles, and this step deletes the row. passRoles reaches the same
		// command with a user that has a role, and it lists the role there instead.
		page(b.get(adm(Constants.CMD_ADM_USER_DELETE_PASS_ROLES_BEFORE)));
		assertEquals(0, value("SELECT COUNT(*) FROM USERS WHERE UID = ?", uid));
		b.logout();
	}

	/** the shipped users file (its second row has no password) imported into a new group */
	@Test
	public void importUsers() throws Exception
	{
		Browser b = login(User.TYPE_ADMIN, "admin");
		String run = Long.toString(System.nanoTime(), 36);
		// The %RUN% marks in the shipped file become the run's suffix, so the imported names are
		// new on each run.
		byte[] file = new String(getClass().getResourceAsStream("users.csv").readAllBytes(), StandardCharsets.UTF_8)
			.replace("%RUN%", run).getBytes(StandardCharsets.UTF_8);
		page(b.get(adm(Constants.CMD_ADM_USER_IMPORT_CHOOSE_GROUP)), "value=\"new\"");
		page(b.post(adm(Constants.CMD_ADM_USER_IMPORT_FORM), "ugid", "new", "groupName", "i" + run), "value=\"i" + run + "\"");
		// A file with only the header gives msg.adm.user.import.nousers.
		page(b.postFile(adm(Constants.CMD_ADM_USER_IMPORT_DEFAULTS), "filename", "USRNAME;PASSWORD\n".getBytes(StandardCharsets.UTF_8), "groupName", "i" + run),
			msg("msg.adm.user.import.nousers"));
		// The defaults page is expected to preview both rows of the file.
		page(b.postFile(adm(Constants.CMD_ADM_USER_IMPORT_DEFAULTS), "filename", file, "groupName", "i" + run), "imp1" + run, "imp2" + run);
		page(b.post(adm(Constants.CMD_ADM_USER_IMPORT), "groupName", "i" + run, "typeStudent", "on", "language", "cs", "authorization", "0"),
			"imp1" + run, "i" + run, msg("msg.empty.user.password"));
		// The imported user lands in the group created under the new group's name.
		assertEquals(value("SELECT UGID FROM USER_GROUPS WHERE NAME = ?", "i" + run),
			value("SELECT UGID FROM USERS WHERE USERNAME = ? AND EMAIL = 'imp1@example.org'", "imp1" + run));
		// The row without a password creates no user.
		assertEquals(0, value("SELECT COUNT(*) FROM USERS WHERE USERNAME = ?", "imp2" + run));
		// a credit given in the file is kept
		page(b.postFile(adm(Constants.CMD_ADM_USER_IMPORT_DEFAULTS), "filename", ("USRNAME;PASSWORD;EMAIL;TYPE;USECREDIT;CREDIT\nimp3" + run + ";heslo;imp3@example.org;S;-1;7\n")
			.getBytes(StandardCharsets.UTF_8), "groupName", "i" + run), "imp3" + run);
		page(b.post(adm(Constants.CMD_ADM_USER_IMPORT), "groupName", "i" + run, "typeStudent", "on", "language", "cs", "authorization", "0"), "imp3" + run);
		// The inner query finds the new user's uid, and the outer one sums that user's credits.
		assertEquals(7, value("SELECT SUM(CREDIT) FROM CREDITS WHERE UID = ?", value("SELECT UID FROM USERS WHERE USERNAME = ?", "imp3" + run)));
		b.logout();
	}

	/** a new user of a CRAF file (fixed columns: first name, user name at 60, group at 154) gets no password made of the user name */
	@Test
	public void importCrafUser() throws Exception
	{
		// The modulus keeps the number below 10^11, at most 8 base-36 digits since 36^7 is about
		// 7.8·10^10, so the name is at most 9 chars.
		String name = "c" + Long.toString(System.nanoTime() % 100000000000L, 36);
		File file = File.createTempFile("craf", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), String.format("%-60s%-94s%-268s", "Jan", name, "craf").getBytes(StandardCharsets.ISO_8859_1));
		new CRAFUserImporter(Browser.domain(), file.getPath()).importUsers();
		// The importer's password for the new user must not be the user name written twice.
		assertNotEquals(name + name, Browser.domain().getUserFactory().getUser(name).getPassword());
	}

	/** a qualification (an empty one refused) edited, given to a user, kept while held, deleted */
	@Test
	public void qualifications() throws Exception
	{
		Browser b = login(User.TYPE_ADMIN, "admin");
		String text = "q" + Long.toString(System.nanoTime(), 36);
		page(b.get(adm(Constants.CMD_ADM_QUALIFICATION_EDIT)), "name=\"description\"");
		// An empty description is refused with msg.qualification.description.empty.
		page(b.post(adm(Constants.CMD_ADM_QUALIFICATION_SAVE), "description", ""), msg("msg.qualification.description.empty"));
		page(b.post(adm(Constants.CMD_ADM_QUALIFICATION_SAVE), "description", text));
		int qid = value("SELECT ID FROM QUALIFICATIONS WHERE DESCRIPTION = ?", text);
		page(b.get(adm(Constants.CMD_ADM_QUALIFICATION_LIST) + "?orderby=200&switchOrder=false&filter=" + text), adm(Constants.CMD_ADM_QUALIFICATION_EDIT) + "?qid=" + qid);
		page(b.get(adm(Constants.CMD_ADM_QUALIFICATION_EDIT) + "?qid=" + qid), "value=\"" + text + "\"");
		// Saving with the qid updates the row, and its description gains an x.
		page(b.post(adm(Constants.CMD_ADM_QUALIFICATION_SAVE), "qid", String.valueOf(qid), "description", text + "x"));

		UserObject user = Browser.user("ppl", User.TYPE_USER);
		// Opening the user's edit page makes that user the one the qualification steps below
		// assign to, as the count by UID then confirms.
		page(b.get(adm(Constants.CMD_ADM_USER_EDIT) + "?uid=" + user.getID()));
		page(b.get(adm(Constants.CMD_ADM_QUALIFICATION_CHANGE_ASSIGN) + "?orderby=200&switchOrder=false&filter=" + text), "QID_" + qid);
		// Here the field is boxOnPage, with a capital O, and the id ends with a semicolon.
		// Checking QID_<id> gives the user the qualification.
		page(b.post(adm(Constants.CMD_ADM_QUALIFICATION_ASSIGN), "selected", ";", "boxOnPage", qid + ";", "QID_" + qid, String.valueOf(qid)), text + "x");
		assertEquals(1, value("SELECT COUNT(*) FROM QUALIFICATION_ASSIGNS WHERE QID = ? AND UID = ?", qid, user.getID()));
		// The delete question names the qualification by its updated description.
		page(b.get(adm(Constants.CMD_ADM_QUALIFICATION_DELETE_QUESTION) + "?qid=" + qid), msg("msg.qualification.delete", text + "x"));
		// While the user holds it, the delete is expected to list that user instead.
		page(b.get(adm(Constants.CMD_ADM_QUALIFICATION_DELETE) + "?qid=" + qid), user.getUserName());
		page(b.get(adm(Constants.CMD_ADM_QUALIFICATION_CHANGE_ASSIGN)));
		// Posting the assign page with no box checked takes the qualification from the user, after
		// which the delete removes the row.
		page(b.post(adm(Constants.CMD_ADM_QUALIFICATION_ASSIGN), "selected", ";", "boxOnPage", qid + ";"));
		page(b.get(adm(Constants.CMD_ADM_QUALIFICATION_DELETE) + "?qid=" + qid));
		assertEquals(0, value("SELECT COUNT(*) FROM QUALIFICATIONS WHERE ID = ?", qid));
		b.logout();
	}

	/** a user group (a taken name refused) edited, a user moved into it, deleted when empty again */
	@Test
	public void userGroups() throws Exception
	{
		Browser b = login(User.TYPE_ADMIN, "admin");
		String name = "g" + Long.toString(System.nanoTime(), 36);
		page(b.get(adm(Constants.CMD_ADM_USER_GROUP_NEW)), "name=\"name\"");
		page(b.post(adm(Constants.CMD_ADM_USER_GROUP_ADD), "name", name, "description", "skupina"), name);
		// A second group with the same name is refused, with the name in the message.
		page(b.post(adm(Constants.CMD_ADM_USER_GROUP_ADD), "name", name, "description", "znovu"), msg("msg.canot.create.user.group.exist.same", name));
		// its link back to the form keeps what was typed
		String back = find(b.post(adm(Constants.CMD_ADM_USER_GROUP_ADD), "name", name, "description", "nova skupina"), "<a href=\"([^\"]+)\"");
		page(b.get(back), "value=\"nova skupina\"");
		int ugid = value("SELECT UGID FROM USER_GROUPS WHERE NAME = ?", name);
		page(b.get(adm(Constants.CMD_ADM_USER_GROUP_EDIT) + "?ugid=" + ugid), "value=\"skupina\"");
		// The update gets no ugid and acts on the group opened by the edit step.
		page(b.post(adm(Constants.CMD_ADM_USER_GROUP_UPDATE), "name", name, "description", "upravena", "loginmethod", "1"));
		assertEquals(1, value("SELECT COUNT(*) FROM USER_GROUPS WHERE UGID = ? AND DESCRIPTION = 'upravena'", ugid));

		UserObject user = Browser.user("ppl", User.TYPE_USER);
		// The XchG and S fields keyed by uid move the user into the new group.
		page(b.post(adm(Constants.CMD_ADM_USER_GROUP_ASSIGN), "XchG" + user.getID(), String.valueOf(user.getID()), "S" + user.getID(), String.valueOf(ugid)));
		assertEquals(ugid, value("SELECT UGID FROM USERS WHERE UID = ?", user.getID()));
		page(b.get(adm(Constants.CMD_ADM_USER_GROUP_USERS) + "?ugid=" + ugid), user.getUserName());
		page(b.get(adm(Constants.CMD_ADM_USER_GROUP_REMOVE) + "?ugid=" + ugid), msg("msg.can.delete.usergroup"));
		// A group that still has users is not deleted.
		page(b.get(adm(Constants.CMD_ADM_USER_GROUP_DELETE)), msg("msg.cant.del.populated.usergroup"));
		// Moving the user to group 1 empties the new group, so the delete below goes through.
		page(b.post(adm(Constants.CMD_ADM_USER_GROUP_ASSIGN), "XchG" + user.getID(), String.valueOf(user.getID()), "S" + user.getID(), "1"));
		page(b.get(adm(Constants.CMD_ADM_USER_GROUP_REMOVE) + "?ugid=" + ugid));
		page(b.get(adm(Constants.CMD_ADM_USER_GROUP_DELETE)), msg("msg.ugroup.deleted", name));
		assertEquals(0, value("SELECT COUNT(*) FROM USER_GROUPS WHERE UGID = ?", ugid));
		b.logout();
	}

	/** a course group (a taken name refused) edited, a user and a user group in and out; the pedagog's too */
	@Test
	public void courseGroups() throws Exception
	{
		Browser b = login(User.TYPE_ADMIN, "admin");
		String name = "c" + Long.toString(System.nanoTime(), 36);
		page(b.get(adm(Constants.CMD_ADM_GROUP_NEW)), "name=\"notify\"");
		page(b.post(adm(Constants.CMD_ADM_GROUP_ADD), "name", name, "description", "trida"));
		page(b.post(adm(Constants.CMD_ADM_GROUP_ADD), "name", name, "description", "znovu"), msg("msg.canot.create.course.group.exist.same", name));
		int gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", name);
		page(b.get(adm(Constants.CMD_ADM_GROUP_SORT) + "?orderby=50&switchOrder=false&filter=" + name), adm(Constants.CMD_ADM_GROUP_EDIT) + "?gid=" + gid);
		page(b.get(adm(Constants.CMD_ADM_GROUP_EDIT) + "?gid=" + gid), "value=\"trida\"");
		page(b.post(adm(Constants.CMD_ADM_GROUP_UPDATE), "name", name, "description", "upravena", "notify", "true"));
		// The notify flag posted as true is stored as 1 in ASSIGN_NOTIFICATION.
		assertEquals(1, value("SELECT ASSIGN_NOTIFICATION FROM COURSE_GROUPS WHERE CGID = ?", gid));

		UserObject user = Browser.user("ppl", User.TYPE_USER);
		// Opening the group's role list chooses the group for the assign and remove steps below,
		// which get no gid.
		page(b.get(adm(Constants.CMD_ADM_GROUP_ROLE_LIST) + "?gid=" + gid));
		// The assign list is shown once before the request that filters it.
		page(b.get(adm(Constants.CMD_ADM_SET_GROUP_ASSIGN)));
		page(b.get(adm(Constants.CMD_ADM_SET_GROUP_ASSIGN) + "?orderby=1&switchOrder=false&filter=" + user.getUserName()), "xnu" + user.getID());
		// Posting the checked user gives a confirmation listing that user. The addconfirm request
		// then adds it.
		page(b.post(adm(Constants.CMD_ADM_SET_GROUP_ADD), "selected", ";", "boxonpage", user.getID() + ";", "xnu" + user.getID(), String.valueOf(user.getID())),
			user.getUserName());
		page(b.get(adm(Constants.CMD_ADM_SET_GROUP_ADD) + "?addconfirm=true&selected=;" + user.getID() + ";"), msg("msg.assign.user.to.cgroup.ok"));
		page(b.get(adm(Constants.CMD_SEND_ASSIGN_INFO_MAIN) + "?pageID=26"), user.getUserName());
		assertEquals(1, value("SELECT COUNT(*) FROM COURSE_GROUP_USERS WHERE CGID = ? AND UID = ?", gid, user.getID()));
		// The remove question names the group and the user's last name.
		page(b.get(adm(Constants.CMD_ADM_SET_GROUP_REMOVE) + "?uid=" + user.getID()), msg("msg.can.delete.user.from.coursegroup", name, user.getLastName()));
		page(b.get(adm(Constants.CMD_ADM_SET_GROUP_DELETE)));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_GROUP_USERS WHERE CGID = ?", gid));

		// The guests filter is expected to show user group 2's checkbox, which the next steps
		// select by the id 2.
		page(b.get(adm(Constants.CMD_ADM_GROUP_SHOW_UGROUPS) + "?orderby=53&switchOrder=false&filter=guests"), "xng2");
		page(b.post(adm(Constants.CMD_ADM_GROUP_ADD_UGROUP), "selected", ";", "boxonpage", "2;", "xng2", "2"));
		page(b.get(adm(Constants.CMD_ADM_GROUP_ADD_UGROUP) + "?addconfirm=true&selected=;2;"), msg("msg.assign.user.group.to.cgroup.ok"));
		assertEquals(1, value("SELECT COUNT(*) FROM COURSE_GROUP_USER_GROUPS WHERE CGID = ? AND UGID = 2", gid));
		page(b.get(adm(Constants.CMD_ADM_GROUP_SHOW_DEL_UGROUPS) + "?orderby=53&switchOrder=false&filter=guests"), "xng2");
		page(b.post(adm(Constants.CMD_ADM_GROUP_DEL_UGROUP), "selected", ";", "boxonpage", "2;", "xng2", "2"));
		page(b.get(adm(Constants.CMD_ADM_GROUP_DEL_UGROUP) + "?delconfirm=true&selected=;2;"));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_GROUP_USER_GROUPS WHERE CGID = ?", gid));

		page(b.get(adm(Constants.CMD_ADM_GROUP_REMOVE) + "?gid=" + gid), msg("msg.can.delete.coursegroup"));
		page(b.get(adm(Constants.CMD_ADM_GROUP_DELETE)));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_GROUPS WHERE CGID = ?", gid));
		b.logout();

		// The pedagog runs the same user flow on a course group of its own, built from the same
		// name with a p prefix.
		b = login(User.TYPE_PEDAGOG, "pedagog");
		page(b.post(pdg(Constants.CMD_PDG_CGROUP_ADD), "name", "p" + name, "description", "trida"));
		gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", "p" + name);
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_MANAGE_USERS) + "?gid=" + gid), pdg(Constants.CMD_PDG_CGROUP_ASSIGN_USER));
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_ASSIGN_USER)));
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_ASSIGN_USER) + "?orderby=1&switchOrder=false&filter=" + user.getUserName()), "xnu" + user.getID());
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_ADD_USER) + "?addconfirm=true&selected=;" + user.getID() + ";"), msg("msg.assign.user.to.cgroup.ok"));
		page(b.get(pdg(Constants.CMD_SEND_ASSIGN_INFO_MAIN) + "?pageID=270"), user.getUserName());
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_DEL_USER) + "?uid=" + user.getID()));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_GROUP_USERS WHERE CGID = ?", gid));
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_REMOVE) + "?gid=" + gid), msg("msg.can.delete.coursegroup"));
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_DELETE)));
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
		UserObject learner = Browser.user("l", User.TYPE_USER);
		Browser b = login(User.TYPE_ADMIN, "admin");
		page(b.post(adm(Constants.CMD_ADM_GROUP_ADD), "name", "a" + run, "description", "trida", "notify", "true"));
		int gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", "a" + run);
		page(b.get(adm(Constants.CMD_ADM_GROUP_ROLE_LIST) + "?gid=" + gid));
		// The learner joins the group straight through the addconfirm request, the group being the
		// one the role list just chose.
		page(b.get(adm(Constants.CMD_ADM_SET_GROUP_ADD) + "?addconfirm=true&selected=;" + learner.getID() + ";"));

		// TestMail is obtained before the assignment, so the mail count below covers its notice.
		TestMail.get();
		page(b.get(adm(Constants.CMD_ADM_SET_COURSE_LIST) + "?gid=" + gid), adm(Constants.CMD_ADM_SET_SHOW_COURSE));
		page(b.get(adm(Constants.CMD_ADM_SET_SHOW_COURSE))); // the list's filter exists once it has been shown
		page(b.get(adm(Constants.CMD_ADM_SET_SHOW_COURSE) + "?orderby=14&filter=" + run), "sel" + cpid);
		page(b.post(adm(Constants.CMD_ADM_SET_SHOW_NEW), "sel" + cpid, String.valueOf(cpid)), "validfrom_" + cpid);
		// A from-date later than the to-date is refused with msg.bad.date.format.cross.
		page(b.post(adm(Constants.CMD_ADM_SET_COURSE_ADD), "cpid", cpid + ";", "validfrom_" + cpid, "31.12.2030", "validto_" + cpid, "1.1.2030"),
			msg("msg.bad.date.format.cross"));
		page(b.post(adm(Constants.CMD_ADM_SET_COURSE_ADD), "cpid", cpid + ";", "validfrom_" + cpid, "1.1.2030", "validto_" + cpid, "31.12.2030",
			"enabled_" + cpid, "true", "credit_" + cpid, "0"), msg("msg.cgroup.new.course"));
		// Sending the assignment notice mails the learner once, and the mail body holds the course
		// title.
		page(b.get(adm(Constants.CMD_SEND_ASSIGN_INFO) + "?pageID=9"));
		MimeMessage[] mails = TestMail.received(learner.getEmail());
		assertEquals(1, mails.length);
		assertTrue(GreenMailUtil.getBody(mails[0]).contains("Kurz " + run));
		// The page that skips the notice still shows the course and its end date.
		page(b.get(adm(Constants.CMD_NOT_SEND_ASSIGN_INFO) + "?pageID=9"), "Kurz " + run, "31.12.2030");
		int id = value("SELECT ID FROM COURSE_ASSIGNS WHERE GID = ? AND CPID = ?", gid, cpid);

		// The edit form is expected to show the from-date zero-padded, though it was posted
		// without zeros.
		page(b.get(adm(Constants.CMD_ADM_SET_COURSE_EDIT) + "?gu2id=" + id), "value=\"01.01.2030\"");
		// The update gets no id and acts on the assignment opened by the edit step. mandatory true
		// is stored as 1.
		page(b.post(adm(Constants.CMD_ADM_SET_COURSE_UPDATE), "validfrom", "1.1.2030", "validto", "31.12.2031", "mandatory", "true", "enabled", "true", "credit", "0"));
		assertEquals(1, value("SELECT MANDATORY FROM COURSE_ASSIGNS WHERE ID = ?", id));
		page(b.get(adm(Constants.CMD_ADM_SET_COURSE_REMOVE) + "?gu2id=" + id), msg("msg.can.delete.group.assign"));
		page(b.get(adm(Constants.CMD_ADM_SET_COURSE_DELETE)));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_ASSIGNS WHERE ID = ?", id));
		b.logout();

		b = login(User.TYPE_PEDAGOG, "pedagog");
		page(b.post(pdg(Constants.CMD_PDG_CGROUP_ADD), "name", "p" + run, "description", "trida"));
		gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", "p" + run);
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_MANAGE_COURSES) + "?gid=" + gid), pdg(Constants.CMD_PDG_CGROUP_ASSIGN_COURSE));
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_ASSIGN_COURSE)));
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_ASSIGN_COURSE) + "?orderby=14&filter=" + run), "sel" + cpid);
		page(b.post(pdg(Constants.CMD_PDG_CGROUP_SETATTRIBUTE_NEW_COURSE), "sel" + cpid, String.valueOf(cpid)), "validfrom_" + cpid);
		page(b.post(pdg(Constants.CMD_PDG_CGROUP_ADD_COURSE), "cpid", cpid + ";", "enabled_" + cpid, "true", "credit_" + cpid, "0"), "Kurz " + run);
		id = value("SELECT ID FROM COURSE_ASSIGNS WHERE GID = ? AND CPID = ?", gid, cpid);
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_EDIT_COURSE) + "?gu2id=" + id), "name=\"validfrom\"");
		// The pedagog's update takes empty dates and still stores the mandatory flag.
		page(b.post(pdg(Constants.CMD_PDG_CGROUP_UPDATE_COURSE), "validfrom", "", "validto", "", "mandatory", "true", "enabled", "true", "credit", "0"));
		assertEquals(1, value("SELECT MANDATORY FROM COURSE_ASSIGNS WHERE ID = ?", id));
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_REMOVE_COURSE) + "?gu2id=" + id), msg("msg.can.delete.group.assign"));
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_DELETE_COURSE)));
		assertEquals(0, value("SELECT COUNT(*) FROM COURSE_ASSIGNS WHERE ID = ?", id));
		b.logout();
	}

	/** the admin makes a tutor of a course group (no group chosen first), the pedagog another */
	@Test
	public void roles() throws Exception
	{
		String run = Long.toString(System.nanoTime(), 36);
		UserObject tutor = Browser.user("ppl", User.TYPE_LECTOR);
		Browser b = login(User.TYPE_ADMIN, "admin");
		page(b.post(adm(Constants.CMD_ADM_GROUP_ADD), "name", "r" + run, "description", "trida"));
		int gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", "r" + run);
		page(b.get(adm(Constants.CMD_ADM_ROLE_LIST)), adm(Constants.CMD_ADM_ROLE_NEW_TYPE));
		page(b.get(adm(Constants.CMD_ADM_ROLE_DEFAULT)), adm(Constants.CMD_ADM_ROLE_DEFAULT_TUTOR));
		page(b.get(adm(Constants.CMD_ADM_ROLE_NEW_TYPE)), adm(Constants.CMD_ADM_ROLE_NEW_OBJECT) + "?offer=4/3");
		page(b.get(adm(Constants.CMD_ADM_ROLE_NEW_OBJECT) + "?offer=4/3"));
		// Before any course group is chosen, the new-user step reports
		// msg.roles.object.non.defined.
		page(b.get(adm(Constants.CMD_ADM_ROLE_NEW_USER)), msg("msg.roles.object.non.defined"));
		// Filtering the group list by the unique name is expected to show the link that carries
		// the group's gid.
		page(b.get(adm(Constants.CMD_ADM_ROLE_NEW_OBJECT_SORT) + "?orderby=50&switchOrder=false&filter=r" + run), adm(Constants.CMD_ADM_ROLE_NEW_USER) + "?gid=" + gid);
		page(b.get(adm(Constants.CMD_ADM_ROLE_NEW_USER) + "?gid=" + gid));
		page(b.get(adm(Constants.CMD_ADM_ROLE_SORT_USERS) + "?orderby=1&switchOrder=false&filter=" + tutor.getUserName()), adm(Constants.CMD_ADM_ROLE_ASSIGN) + "?uid=" + tutor.getID());
		// Choosing the tutor by uid creates the role, which the query below finds by group and
		// user.
		page(b.get(adm(Constants.CMD_ADM_ROLE_ASSIGN) + "?uid=" + tutor.getID()));
		int rid = value("SELECT ID FROM ROLES WHERE ROLE_TYPE = 4 AND OBJECT_TYPE = 3 AND OBJECT_ID = ? AND UID = ?", gid, tutor.getID());
		// The group's edit page is expected to list the new tutor.
		page(b.get(adm(Constants.CMD_ADM_GROUP_EDIT) + "?gid=" + gid), tutor.getUserName());
		page(b.get(adm(Constants.CMD_ADM_ROLE_REMOVE) + "?rid=" + rid), msg("msg.roles.delete.question"));
		page(b.get(adm(Constants.CMD_ADM_ROLE_DELETE)));
		assertEquals(0, value("SELECT COUNT(*) FROM ROLES WHERE ID = ?", rid));
		b.logout();

		b = login(User.TYPE_PEDAGOG, "pedagog");
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_NEW)), "name=\"notify\"");
		page(b.post(pdg(Constants.CMD_PDG_CGROUP_ADD), "name", "p" + run, "description", "trida"));
		gid = value("SELECT CGID FROM COURSE_GROUPS WHERE NAME = ?", "p" + run);
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_MANAGE) + "?orderby=50&switchOrder=false&filter=p" + run), pdg(Constants.CMD_PDG_CGROUP_EDIT) + "?gid=" + gid);
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_EDIT) + "?gid=" + gid), pdg(Constants.CMD_PDG_CGROUP_TUTOR_SELECT));
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_TUTOR_SELECT)));
		page(b.get(pdg(Constants.CMD_PDG_ROLE_USERS) + "?orderby=1&switchOrder=false&filter=" + tutor.getUserName()), pdg(Constants.CMD_PDG_ROLE_ASSIGN) + "?uid=" + tutor.getID());
		// The pedagog's assign step makes the same kind of role, looked up by the query below.
		page(b.get(pdg(Constants.CMD_PDG_ROLE_ASSIGN) + "?uid=" + tutor.getID()), tutor.getUserName());
		rid = value("SELECT ID FROM ROLES WHERE ROLE_TYPE = 4 AND OBJECT_TYPE = 3 AND OBJECT_ID = ? AND UID = ?", gid, tutor.getID());
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_TUTOR_REMOVE) + "?rid=" + rid), msg("msg.roles.delete.question"));
		page(b.get(pdg(Constants.CMD_PDG_CGROUP_TUTOR_DELETE)));
		assertEquals(0, value("SELECT COUNT(*) FROM ROLES WHERE ID = ?", rid));
		b.logout();
	}

	/** a user's role passed to another user whole, back singly, then by its kind */
	@Test
	public void passRoles() throws Exception
	{
		UserObject from = Browser.user("ppl", User.TYPE_USER);
		UserObject to = Browser.user("ppl", User.TYPE_USER);
		Browser b = login(User.TYPE_ADMIN, "admin");
		page(b.get(adm(Constants.CMD_ADM_USER_EDIT) + "?uid=" + from.getID()), adm(Constants.CMD_ADM_ROLE_USER_ADMIN));
		page(b.get(adm(Constants.CMD_ADM_ROLE_USER_ADMIN)));
		// Assigning from the role page gives from a role, whose id the query below finds.
		page(b.get(adm(Constants.CMD_ADM_ROLE_ASSIGN) + "?uid=" + from.getID()));
		int rid = value("SELECT ID FROM ROLES WHERE ROLE_TYPE = 1 AND OBJECT_TYPE = 6 AND UID = ?", from.getID());
		page(b.get(adm(Constants.CMD_ADM_USER_REMOVE) + "?uid=" + from.getID()));
		// Because from holds a role, the delete step is expected to list from with a link to the
		// role list, and the test does not delete the user.
		page(b.get(adm(Constants.CMD_ADM_USER_DELETE_PASS_ROLES_BEFORE)), from.getUserName(), adm(Constants.CMD_ADM_ROLE_LIST));

		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_USERLISTFROM) + "?ptype=allroles"));
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_USERS_FROM_SORT) + "?ptype=allroles&orderby=1&switchOrder=false&filter=" + from.getUserName()),
			adm(Constants.CMD_ADM_ROLE_PASS_USERLISTTO) + "?ptype=allroles&uid=" + from.getID());
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_USERLISTTO) + "?ptype=allroles&uid=" + from.getID()));
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_USERS_TO_SORT) + "?ptype=allroles&orderby=1&switchOrder=false&filter=" + to.getUserName()),
			adm(Constants.CMD_ADM_ROLE_PASS_VERIFY) + "?ptype=allroles&uid=" + to.getID());
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_VERIFY) + "?ptype=allroles&uid=" + to.getID()), to.getUserName(), adm(Constants.CMD_ADM_ROLE_PASS_ALLROLES_EXECUTE));
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_ALLROLES_EXECUTE)));
		// Passing all roles moves the role row itself to the receiving user, keeping its id.
		assertEquals(to.getID(), value("SELECT UID FROM ROLES WHERE ID = ?", rid));

		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_SINGLE_VERIFY) + "?rid=" + rid), adm(Constants.CMD_ADM_ROLE_PASS_SINGLE_USERLIST));
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_SINGLE_USERLIST)), adm(Constants.CMD_ADM_ROLE_PASS_SINGLE_EXECUTE));
		// The single pass moves the same role back to from.
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_SINGLE_EXECUTE) + "?uid=" + from.getID()));
		assertEquals(from.getID(), value("SELECT UID FROM ROLES WHERE ID = ?", rid));

		// The role-type route starts from the same user list, whose links carry uid.
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_USERLISTFROM) + "?ptype=roletype"), adm(Constants.CMD_ADM_ROLE_PASS_ROLETYPE_ROLETYPELIST) + "?uid=");
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_ROLETYPE_ROLETYPELIST) + "?uid=" + from.getID()), adm(Constants.CMD_ADM_ROLE_PASS_USERLISTTO) + "?ptype=roletype&rid=" + rid);
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_USERLISTTO) + "?ptype=roletype&rid=" + rid));
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_VERIFY) + "?ptype=roletype&uid=" + to.getID()), adm(Constants.CMD_ADM_ROLE_PASS_ROLETYPE_EXECUTE));
		page(b.get(adm(Constants.CMD_ADM_ROLE_PASS_ROLETYPE_EXECUTE)));
		// Passing by role type moves the role to the receiving user again.
		assertEquals(to.getID(), value("SELECT UID FROM ROLES WHERE ID = ?", rid));
		b.logout();
	}
}
