/*
 * Drives the anonymous jobs and the jobs every profile shares through HTTP, each from its first
 * page to its result. Each test first creates the data it needs straight through the domain
 * factories, with names made unique by System.nanoTime. It then walks the pages with Browser
 * instances and checks each answer with page, has and msg. A Browser keeps its own cookie session,
 * so switching profile means logging out and logging in a fresh Browser. Tests that count mails
 * call TestMail.get before the request that sends them and read TestMail.received afterwards.
 * Stored results the pages don't show are read back from the factories.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralnono.edoceo.security.Browser.assign;
import static com.ralnono.edoceo.security.Browser.domain;
import static com.ralnono.edoceo.security.Browser.has;
import static com.ralnono.edoceo.security.Browser.login;
import static com.ralnono.edoceo.security.Browser.msg;
import static com.ralnono.edoceo.security.Browser.page;
import static com.ralnono.edoceo.security.Browser.role;
import static com.ralnono.edoceo.security.Browser.user;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.w3c.dom.Document;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.EdoceoInfo;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.LearnController;
import com.ralnono.edoceo.controller.LectorController;
import com.ralnono.edoceo.controller.ManagerController;
import com.ralnono.edoceo.controller.PedagogController;
import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.controller.SupportController;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.FaqMsgObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.TermRequestObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.player.XMLResults;
import com.ralnono.edoceo.utils.XmlUtil;

/**
 * The anonymous and common jobs through HTTP, each
 * from its first page to its result, on the test support server.
 */
public class CommonViewsTest
{
	/** a new enabled course whose manifest has one page (P1), its content reporting through AICC */
	private static CourseObject course() throws Exception
	{
		// The one item P1 points to resource R1, a page whose cmiactive attribute makes its
		// content report through AICC, as courseResults relies on. The epilog END closes the table
		// of contents.
		String manifest = "<manifest identifier=\"M1\"><metadata><record><general><title><langstring>Course</langstring></title>"
			+ "<description><langstring>About the course</langstring></description></general></record></metadata>"
			+ "<organizations default=\"P1\"><tableofcontents identifier=\"TOC\" title=\"Contents\">"
			+ "<item identifier=\"P1\" identifierref=\"R1\" title=\"Page\"/></tableofcontents>"
			+ "<epilog identifier=\"END\" identifierref=\"END\" title=\"End\"/></organizations><resources>"
			+ "<resource identifier=\"R1\" type=\"page\" href=\"p1.html\" cmiactive=\"true\"/><resource identifier=\"END\" type=\"epilog\"/>"
			+ "</resources></manifest>";
		CourseObject course = domain().getCourseFactory().createCourseObject();
		// The nanoTime code keeps every call's course distinct, so title checks on a page can't
		// match another test's course.
		course.setCode("C" + System.nanoTime());
		course.setTitle("Course " + course.getCode());
		course.setEnabled(true);
		// The length passed is the manifest's char count; the manifest is plain ASCII, so chars
		// and bytes agree.
		course.setBinaryData(new StringReader(manifest), manifest.length());
		course.insert();
		return course;
	}

	/** first login, the new passwords differ, then the change, and the new password logs in */
	@Test
	public void changeFirstLoginPassword() throws Exception
	{
		// The first-logon flag is set and stored before any login, so the first login already sees
		// the change-password form.
		UserObject user = user("a2", User.TYPE_USER);
		user.setFirstLogon(true);
		user.update();
		Browser browser = new Browser();
		// Instead of the workspace frameset, the login answers with the change-password form,
		// recognised by its NewPwd2 field.
		page(browser.login(user.getUserName(), "heslo", "student"), "NewPwd2");
		// The two new passwords differ (heslo2 against heslo3), so the change is refused.
		String page = browser.post(SecurityController.getCommand(Constants.CMD_SEC_CHG_PWD), "OldPwd", "heslo", "NewPwd1", "heslo2", "NewPwd2", "heslo3");
		page(page, msg("msg.new.pwd.are.different"));
		// After a refusal, this command shows the change-password form again.
		page(browser.get(SecurityController.getCommand(Constants.CMD_SEC_FAIL_FIRST)), "NewPwd2");
		// heslo2 and Heslo2 differ only in case and are still refused, so the handler compares the
		// two new passwords case-sensitively.
		page(browser.post(SecurityController.getCommand(Constants.CMD_SEC_CHG_PWD), "OldPwd", "heslo", "NewPwd1", "heslo2", "NewPwd2", "Heslo2"),
			msg("msg.new.pwd.are.different"));
		page(browser.get(SecurityController.getCommand(Constants.CMD_SEC_FAIL_FIRST)), "NewPwd2");
		page = browser.post(SecurityController.getCommand(Constants.CMD_SEC_CHG_PWD), "OldPwd", "heslo", "NewPwd1", "heslo2", "NewPwd2", "heslo2");
		page(page, msg("msg.pwd.change.ok"));
		// Once the change succeeds, this command leads into the workspace frameset.
		assertTrue(browser.get(SecurityController.getCommand(Constants.CMD_SEC_DONE)).contains("<frameset"));
		browser.logout();
		// Logging in again with heslo2 instead of heslo proves the new password was stored.
		assertTrue(browser.login(user.getUserName(), "heslo2", "student").contains("<frameset"));
		browser.logout();
	}

	/** an unknown user gets its message; a known one a new password by mail, which logs in */
	@Test
	public void recoverLostPassword() throws Exception
	{
		// Comes before any request that sends mail, since the test later counts what reached the
		// user's address.
		TestMail.get();
		UserObject user = user("a4", User.TYPE_USER);
		Browser browser = new Browser();
		// The lost-password page must link to the send command and have the UserId field.
		page(browser.get(SupportController.getCommand(Constants.CMD_SUPPORT_LOST_PWD)), SupportController.getCommand(Constants.CMD_SUPPORT_SEND), "UserId");
		// Prefixing "nobody" to a real user name gives a name no user has, which yields the
		// non-existence message.
		page(browser.post(SupportController.getCommand(Constants.CMD_SUPPORT_SEND), "UserId", "nobody" + user.getUserName(), "Domain", domain().getName()),
			msg("msg.user.non.exist"));
		page(browser.get(SupportController.getCommand(Constants.CMD_SUPPORT_LOST_PWD_FAIL)), "UserId");
		// This second request uses the real name; its answer isn't checked, only the mail it
		// sends.
		browser.post(SupportController.getCommand(Constants.CMD_SUPPORT_SEND), "UserId", user.getUserName(), "Domain", domain().getName());
		MimeMessage[] mails = TestMail.received(user.getEmail());
		assertEquals(1, mails.length);
		// The greedy (?s).* followed by a space removes everything up to and including the last
		// space of the trimmed body. For example, "Your new password: k3x9" becomes "k3x9", so the
		// password must be the body's last word.
		String password = mails[0].getContent().toString().trim().replaceAll("(?s).* ", "");
		// The mailed password logs in, but onto the change-password form (NewPwd2), as on a first
		// login.
		assertTrue(password, new Browser().login(user.getUserName(), password, "student").contains("NewPwd2"));
	}

	/** the form, a missing required field, the account, its mail */
	@Test
	public void selfRegister() throws Exception
	{
		TestMail.get();
		// nanoTime in base 36 keeps the user id unique across runs.
		String name = "a5" + Long.toString(System.nanoTime(), 36);
		Browser browser = new Browser();
		page(browser.get(SupportController.getCommand(Constants.CMD_SUPPORT_REGISTER)), "name=\"userid\"", "name=\"office\"");
		// office is left empty here, which is the field whose absence the first post tests.
		String[] form = { "userid", name, "fname", "Jan", "lname", "Novák", "email", name + "@example.org", "company", "Firma",
			"office", "", "Domain", domain().getName() };
		String page = browser.post(SupportController.getCommand(Constants.CMD_SUPPORT_REGISTER), form);
		// The refused form is shown again with an error and keeps the entered last name, non-ASCII
		// letters included.
		page(page, "class=\"error\"", "Novák");
		// No account may exist after the refused registration.
		assertNull(domain().getUserFactory().getUser(name));
		// Index 11 is the value after "office" (pairs run name at 2k, value at 2k+1; office is
		// pair 5), so only that field changes before the second post.
		form[11] = "Účtárna";
		page = browser.post(SupportController.getCommand(Constants.CMD_SUPPORT_REGISTER), form);
		// Success is seen as the registration form no longer being on the page.
		assertFalse(page, page.contains("name=\"userid\""));
		// The office value with Czech letters must come back unchanged, which checks that the
		// UTF-8 form encoding reaches the store.
		assertEquals("Účtárna", domain().getUserFactory().getUser(name).getOffice());
		assertEquals(1, TestMail.received(name + "@example.org").length);
	}

	/** no module: the support form and its mail; the person-info popup */
	@Test
	public void contactSupportWithoutLogin() throws Exception
	{
		TestMail.get();
		String text = "help" + System.nanoTime();
		Browser browser = new Browser();
		// The bad-module contact page must point its form at the send-email command.
		page(browser.get(SecurityController.getCommand(Constants.CMD_SYS_BAD_MODULE_CONTACT)), SupportController.getCommand(Constants.CMD_SUPPORT_SEND_EMAIL));
		// back_url names the page to return to; the answer must show an info message.
		page(browser.post(SupportController.getCommand(Constants.CMD_SUPPORT_SEND_EMAIL), "subject", "Help", "back_url", SecurityController.getCommand(Constants.CMD_SEC_OPEN),
			"name", "Jan", "email", "jan@example.org", "message", text), "class=\"info\"");
		// Only the last mail received is checked, so earlier mails to the same helpdesk address
		// don't disturb the test.
		MimeMessage[] mails = TestMail.received("helpdesk@mailhost.example");
		assertTrue(mails[mails.length - 1].getContent().toString().contains(text));

		UserObject user = user("a6", User.TYPE_USER);
		UserObject person = user("a6p", User.TYPE_USER);
		browser = login(user, "student");
		// The person-info popup is opened by the other user's id and must show that user's e-mail.
		page(browser.get(SupportController.getCommand(Constants.CMD_DETAIL_PERSON) + "?uid=" + person.getID()), person.getEmail());
		browser.logout();
	}

	/** for every profile type the frameset, the top frame with the user and the menu of its jobs */
	@Test
	public void workspaceOfEveryRole() throws Exception
	{
		// 31 is 1+2+4+8+16, all five type bits listed for Browser.user, so the same user can log
		// in as each of the five profile types below.
		UserObject user = user("u1", 31);
		String[] types = { "student", "tutor", "admin", "manager", "pedagog" };
		// jobs[i] is a job that must appear in the menu of types[i]; both arrays are read in step
		// by index.
		String[] jobs = { LearnController.getCommand(Constants.CMD_LRN_COURSE_LIST), LectorController.getCommand(Constants.CMD_TUT_COURSE_LIST), AdminController.getCommand(Constants.CMD_ADM_USER_LIST),
			ManagerController.getCommand(Constants.CMD_MAN_NOMINATED_USERS), PedagogController.getCommand(Constants.CMD_PDG_USERS_LIST) };
		for (int i = 0; i < types.length; i++)
		{
			Browser browser = login(user, types[i]);
			// The regex replaces the last two path segments, so a path like /ctx/area/x/y becomes
			// /ctx/area/workspace; topframe and menu are derived the same way.
			page(browser.get(jobs[i].replaceAll("/[^/]+/[^/]+$", "/workspace")), "<frameset", "topframe", "menu");
			// The top frame must name the logged-in user and offer the logout command.
			page(browser.get(jobs[i].replaceAll("/[^/]+/[^/]+$", "/topframe")), user.getUserName(), SecurityController.getCommand(Constants.CMD_SEC_LOGOUT));
			String menu = page(browser.get(jobs[i].replaceAll("/[^/]+/[^/]+$", "/menu")), jobs[i]);
			// every job of the menu opens its first page
			java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(/[^\"]*/screen/[^\"]*)\"").matcher(menu);
			while (link.find())
				page(browser.get(link.group(1).replace("&amp;", "&")));
			// Logging out before the next profile keeps each iteration's Browser from carrying a
			// session on.
			browser.logout();
		}
	}

	/** my data changed, a page size that is no number, my settings, a wrong old password, credit, messages, groups */
	@Test
	public void myProfile() throws Exception
	{
		UserObject user = user("u2", User.TYPE_USER);
		Browser browser = login(user, "student");
		// The profile shows the stored e-mail and links to the change form.
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_PROPERTIES)), user.getEmail(), LearnController.getCommand(Constants.CMD_PROFILE_CHANGE));
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_CHANGE)), "EmailNew", "jazyk");
		String email = "new" + user.getEmail();
		// The answer isn't checked here; the stored result is checked by the next two lines.
		browser.post(LearnController.getCommand(Constants.CMD_PROFILE_UPDATE), "EmailNew", email, "OfficeNew", "Firma", "jazyk", "en_US");
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_PROPERTIES)), email);
		// The value posted as OfficeNew is read back through getCompany from a freshly loaded
		// user.
		assertEquals("Firma", domain().getUserFactory().getUser(user.getID()).getCompany());
		// A page size that is not a number returns the settings form again, recognised by its
		// rowsPerPage field.
		page(browser.post(LearnController.getCommand(Constants.CMD_PROFILE_SETTINGS_UPDATE), "rowsPerPage", "x"), "rowsPerPage");
		page(browser.post(LearnController.getCommand(Constants.CMD_PROFILE_SETTINGS_UPDATE), "rowsPerPage", "17"), msg("msg.profile.settings.update.ok"));
		// The stored setting is read from a freshly loaded user, not from the in-memory object.
		assertEquals(17, domain().getUserFactory().getUser(user.getID()).getSettings().getItemsPerPage());
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_CHANGE_PASSWORD)), SecurityController.getCommand(Constants.CMD_SEC_CHG_PWD));
		// The new passwords agree but the old one is wrong, so the integrity message is expected.
		page(browser.post(SecurityController.getCommand(Constants.CMD_SEC_CHG_PWD), "OldPwd", "wrong1", "NewPwd1", "heslo2", "NewPwd2", "heslo2"),
			msg("msg.bad_pwd.integrity"));
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_SHOW_CREDIT)), "<table>");
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_SHOW_INFO)));
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_SHOW_GROUPS)), "<table>");
		browser.logout();
	}

	/** the FAQ (opened before the question was added) filtered by text and theme, sorted, one answer; the manager's and the administrator's list */
	@Test
	public void readFaq() throws Exception
	{
		String text = "faq" + System.nanoTime();
		// 13 is 1+4+8 by the bits listed for Browser.user, which lets the same user log in as
		// student, manager and admin below.
		UserObject user = user("u3", 13);
		Browser browser = login(user, "student");
		// The list is requested once before the question exists, so the later request must show a
		// question inserted after it.
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_FAQ_LIST)));
		FaqMsgObject faq = domain().getFaqMessageFactory().createFaqMessage();
		faq.setGroup("Theme" + text);
		faq.setQuestion("Question " + text);
		faq.setAnswer("Answer " + text);
		faq.insert();
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_FAQ_LIST)), "Question " + text);
		// A text filter matching nothing must hide the question.
		assertFalse(browser.post(LearnController.getCommand(Constants.CMD_PROFILE_FAQ_SORT), "switchOrder", "false", "filter1", "", "filter2", "nothing" + text)
			.contains("Question " + text));
		// filter1 differs from the stored theme only in its first letter's case, so the question
		// is found only because the theme filter ignores case.
		page(browser.post(LearnController.getCommand(Constants.CMD_PROFILE_FAQ_SORT), "switchOrder", "false", "filter1", "theme" + text, "filter2", text),
			"Question " + text);
		// A GET with switchOrder=true reverses the order and must still list the question.
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_FAQ_SORT) + "?switchOrder=true"), "Question " + text);
		page(browser.get(LearnController.getCommand(Constants.CMD_PROFILE_FAQ_VIEW) + "?FAQID=" + faq.getID()), "Answer " + text);
		browser.logout();
		browser = login(user, "manager");
		page(browser.get(ManagerController.getCommand(Constants.CMD_MAN_FAQ_LIST)), "Question " + text);
		browser.logout();
		browser = login(user, "admin");
		// The admin reaches the FAQ list through the profile command of AdminController.
		page(browser.get(AdminController.getCommand(Constants.CMD_PROFILE_FAQ_LIST)), "Question " + text);
		browser.logout();
	}

	/** help, about, the support without an e-mail, a colleague of my course group mailed (an administrator) */
	@Test
	public void helpAndContact() throws Exception
	{
		TestMail.get();
		// The admin type bit alone is enough to log in with the admin profile.
		UserObject user = user("u4", User.TYPE_ADMIN);
		UserObject colleague = user("u4c", User.TYPE_USER);
		CourseGroupObject group = domain().getCourseGroupFactory().createCourseGroup();
		group.setName("u4" + System.nanoTime());
		group.insert();
		// Both users join the group, so each is the other's colleague in the group views.
		group.add(user);
		group.add(colleague);
		Browser browser = login(user, "admin");
		page(browser.get(AdminController.getCommand(Constants.CMD_PROFILE_HELP_MENU)), AdminController.getCommand(Constants.CMD_PROFILE_HELP_SUPPORT));
		page(browser.get(AdminController.getCommand(Constants.CMD_PROFILE_ABOUT_SYSTEM)), EdoceoInfo.getVersion());
		page(browser.get(AdminController.getCommand(Constants.CMD_PROFILE_HELP_SUPPORT)), "name=\"whom\" value=\"support\"");
		// Support mail with an empty UserEmail is refused with the send-failed message.
		page(browser.post(AdminController.getCommand(Constants.CMD_PROFILE_HELP_SEND), "whom", "support", "UserEmail", "", "message", "Help"),
			msg("msg.support.send.failed"));
		page(browser.get(AdminController.getCommand(Constants.CMD_PROFILE_SHOW_GROUPS)), group.getName());
		page(browser.get(AdminController.getCommand(Constants.CMD_PROFILE_SHOW_ONE_GROUP) + "?gid=" + group.getID()), colleague.getEmail());
		// The colleague form is addressed by the group and the colleague's id and must carry
		// whom=colleague.
		page(browser.get(AdminController.getCommand(Constants.CMD_PROFILE_MAIL_COLLEAGUE) + "?gid=" + group.getID() + "&uid=" + colleague.getID()),
			"name=\"whom\" value=\"colleague\"");
		// whom=colleague with uid and gid sends to that colleague; exactly one mail must reach the
		// colleague's address.
		page(browser.post(AdminController.getCommand(Constants.CMD_PROFILE_HELP_SEND), "whom", "colleague", "uid", String.valueOf(colleague.getID()),
			"gid", String.valueOf(group.getID()), "UserEmail", user.getEmail(), "UserTel", "", "message", "Hello colleague"), msg("msg.mail.colleague.ok"));
		assertEquals(1, TestMail.received(colleague.getEmail()).length);
		browser.logout();
	}

	/** a course's information sheet: frames, menu, general information, the student's (missing) term; the manager's */
	@Test
	public void courseInformation() throws Exception
	{
		CourseObject course = course();
		// 9 is 1+8 by the bits listed for Browser.user, enough for the student and manager logins
		// below.
		UserObject user = user("u5", 9);
		// The assignment makes the course the student's, which the learner's information pages
		// need.
		assign(user, course, true);
		String cpid = "?cpid=" + course.getID();
		Browser browser = login(user, "student");
		// The frame page's link is HTML-escaped, hence &amp;menu=true in the expected text.
		page(browser.get(LearnController.getCommand(Constants.CMD_COURSE_INFO_FRAME) + cpid), LearnController.getCommand(Constants.CMD_COURSE_GENERAL_INFO) + cpid + "&amp;menu=true");
		// With menu=true the page is the menu, linking to the general information without that
		// parameter.
		page(browser.get(LearnController.getCommand(Constants.CMD_COURSE_GENERAL_INFO) + cpid + "&menu=true"), LearnController.getCommand(Constants.CMD_COURSE_GENERAL_INFO) + cpid);
		// The description from the manifest's metadata appears on the general information page.
		page(browser.get(LearnController.getCommand(Constants.CMD_COURSE_GENERAL_INFO) + cpid), "About the course");
		// The student has no term for the course, but the term detail still shows the course
		// title.
		page(browser.get(LearnController.getCommand(Constants.CMD_LRN_TERM_DETAIL) + cpid), course.getTitle());
		browser.logout();
		browser = login(user, "manager");
		page(browser.get(ManagerController.getCommand(Constants.CMD_COURSE_GENERAL_INFO) + cpid), "About the course");
		browser.logout();
	}

	/** my courses, sorted; an optional course started, then removed from the selected ones after the question */
	@Test
	public void myCourseList() throws Exception
	{
		CourseObject mandatory = course();
		CourseObject optional = course();
		UserObject user = user("s1", User.TYPE_USER);
		assign(user, mandatory, true);
		assign(user, optional, false);
		Browser browser = login(user, "student");
		String page = browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_LIST));
		page(page, mandatory.getTitle(), "name=\"check\"");
		// Before the optional course is started, its title must come after the first compID=1000
		// on the page.
		assertTrue(page, page.indexOf(optional.getTitle()) > page.indexOf("compID=1000"));
		String cpid = "?cpid=" + optional.getID();
		// Opening takes CPID in upper case and creating takes cpid; both requests start the
		// optional course.
		browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_OPEN) + "?CPID=" + optional.getID());
		browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_CREATE) + cpid);
		page = browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_LIST) + "?comparatorgroup=-1");
		// After starting, the optional course's title must come before the first compID=1000.
		assertTrue(page, page.indexOf(optional.getTitle()) < page.indexOf("compID=1000"));
		page(browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_FILTER) + "?compID=1002&orderby=15"), mandatory.getTitle());
		// Removal first asks a question, recognised by the dotaz class.
		page(browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_REMOVE_OTHER) + cpid + "&comparatorgroup=-1"), optional.getTitle(), "class=\"dotaz\"");
		// The delete command confirms the removal; afterwards the course is back after the marker.
		page = browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_DELETE_OTHER) + cpid);
		assertTrue(page, page.indexOf(optional.getTitle()) > page.indexOf("compID=1000"));
		// No course result remains for the optional course after the removal.
		assertEquals(0, domain().getCourseResultFactory().getCourseResults(user, optional).length);
		browser.logout();
	}

	/** apply for a course (line and HR manager), again refused; my nominations; a term registered and cancelled */
	@Test
	public void applyForTerm() throws Exception
	{
		TestMail.get();
		CourseObject course = course();
		TermObject term = domain().getTermFactory().createObject();
		term.setCourseID(course.getID());
		// 86400000 ms is one day, so the term starts 40 days ahead and lasts one day.
		term.setStartTime(new Date(System.currentTimeMillis() + 86400000L * 40));
		term.setEndTime(new Date(System.currentTimeMillis() + 86400000L * 41));
		term.setPlace("Room" + course.getID());
		term.setCapacity(5);
		term.insert();
		UserObject user = user("s6", User.TYPE_USER);
		UserObject manager = user("s6m", User.TYPE_MANAGER);
		UserObject hr = user("s6h", User.TYPE_MANAGER);
		// The line manager's role covers the student's user group (group 1, set by Browser.user).
		role(manager, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USERGROUP, user.getGroupID());
		// The HR manager's role covers the course itself.
		role(hr, Role.ROLE_TYPE_MANAGER_HR, Role.OBJECT_TYPE_COURSE, course.getID());
		Browser browser = login(user, "student");
		String cpid = String.valueOf(course.getID());
		// The nomination detail must offer both managers and the term's place.
		page(browser.get(LearnController.getCommand(Constants.CMD_NOMINATION_DETAIL) + "?cpid=" + cpid), manager.getLastName(), hr.getLastName(), term.getPlace());
		String[] form = { "cpid", cpid, "manager1", String.valueOf(manager.getID()), "manager2", String.valueOf(hr.getID()) };
		page(browser.post(LearnController.getCommand(Constants.CMD_NOMINATION_ADD), form), msg("msg.create.nomination.ok"));
		assertEquals(1, TestMail.received(manager.getEmail()).length);
		// Posting the same nomination again is refused.
		page(browser.post(LearnController.getCommand(Constants.CMD_NOMINATION_ADD), form), msg("msg.cannot.create.nomination"));
		page(browser.get(LearnController.getCommand(Constants.CMD_NOMINATION_SHOW)), course.getTitle());
		// Index 0 is safe because the first post created a nomination and the second was refused.
		NominationObject nomination = domain().getNominationFactory().getNominations(user, course)[0];
		String params = "?nomid=" + nomination.getID() + "&cpid=" + cpid;
		page(browser.get(LearnController.getCommand(Constants.CMD_NOMINATION_TERM_SELECT) + params), LearnController.getCommand(Constants.CMD_NOMINATION_TERM_REGISTRATION_SELECT_MANAGER));
		page(browser.get(LearnController.getCommand(Constants.CMD_NOMINATION_TERM_REGISTRATION_SELECT_MANAGER) + params + "&termid=" + term.getID()), "name=\"manager1\"");
		// Registering the term through manager1 creates exactly one term request for the
		// nomination.
		page(browser.post(LearnController.getCommand(Constants.CMD_NOMINATION_TERM_REGISTRATION), "termid", String.valueOf(term.getID()), "nomid",
			String.valueOf(nomination.getID()), "manager1", String.valueOf(manager.getID())), msg("msg.create.term.request.ok"));
		TermRequestObject[] requests = domain().getTermRequestFactory().getRequests(nomination);
		assertEquals(1, requests.length);
		// The term selection now links to deleting that request by its id.
		page(browser.get(LearnController.getCommand(Constants.CMD_NOMINATION_TERM_SELECT) + params), LearnController.getCommand(Constants.CMD_NOMINATION_TERM_DELETE) + "?termreqid=" + requests[0].getID());
		page(browser.get(LearnController.getCommand(Constants.CMD_NOMINATION_TERM_DELETE) + "?termreqid=" + requests[0].getID() + "&cpid=" + cpid),
			msg("msg.delete.term.request.ok"));
		browser.logout();
	}

	/** the tutor of a course, without and with an e-mail; from inside the opened course as well */
	@Test
	public void messageTutor() throws Exception
	{
		TestMail.get();
		CourseObject course = course();
		UserObject user = user("s7", User.TYPE_USER);
		UserObject tutor = user("s7t", User.TYPE_LECTOR);
		assign(user, course, true);
		// The lector role on the course makes this user the tutor the contact page shows.
		role(tutor, Role.ROLE_TYPE_LECTOR, Role.OBJECT_TYPE_COURSE, course.getID());
		String cpid = String.valueOf(course.getID());
		Browser browser = login(user, "student");
		page(browser.get(LearnController.getCommand(Constants.CMD_LRN_CONTACT_TUTOR) + "?cpid=" + cpid), tutor.getEmail(), "value=\"tutor\"");
		// An empty UserEmail makes the tutor mail fail.
		page(browser.post(LearnController.getCommand(Constants.CMD_PROFILE_HELP_SEND), "whom", "tutor", "cpid", cpid, "UserEmail", "", "message", "Hello"),
			msg("msg.tutor.send.failed"));
		page(browser.post(LearnController.getCommand(Constants.CMD_PROFILE_HELP_SEND), "whom", "tutor", "cpid", cpid, "UserEmail", user.getEmail(),
			"message", "Hello"), msg("msg.tutor.send.ok"));
		// The course is opened so that the tutor can be messaged from inside it.
		browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_OPEN) + "?CPID=" + cpid);
		// utype=2 is passed as the course page would, and the form must carry whom=tutor_info.
		page(browser.get(LearnController.getCommand(Constants.CMD_LRN_CONTACT_MESSAGE_TUTOR) + "?cpid=" + cpid + "&uid=" + tutor.getID() + "&utype=2"), "value=\"tutor_info\"");
		page(browser.post(LearnController.getCommand(Constants.CMD_PROFILE_HELP_SEND), "whom", "tutor_info", "cpid", cpid, "UserEmail", user.getEmail(),
			"message", "Hello again"), msg("msg.tutor.send.ok"));
		// Two mails are expected, from the two successful sends; the refused one sends none.
		assertEquals(2, TestMail.received(tutor.getEmail()).length);
		browser.logout();
	}

	/** the course's content through AICC (a bad session, GetParam, PutParam, ExitAU: absolved); offline results, a wrong password,
	 * imported with a test attempt (another student's result of the test kept) */
	@Test
	public void courseResults() throws Exception
	{
		CourseObject course = course();
		CourseObject offline = course();
		UserObject user = user("s8", User.TYPE_USER);
		assign(user, course, true);
		assign(user, offline, true);
		String cpid = String.valueOf(course.getID());
		Browser browser = login(user, "student");
		browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_OPEN) + "?CPID=" + cpid);
		// The course is opened and created before navigating so that navigation can reach page P1.
		browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_CREATE) + "?cpid=" + cpid);
		// topic=ident,P1 navigates to the manifest's item P1, whose page carries the AICC session
		// id and URL.
		String page = browser.get(LearnController.getCommand(Constants.CMD_LRN_NAVIGATE) + "?cpid=" + cpid + "&topic=ident,P1");
		Matcher aicc = Pattern.compile("AICC_SID=([^&\"]+)&AICC_URL=([^&\"]+)").matcher(page);
		assertTrue(page, aicc.find());
		// The AICC URL is decoded and stripped of its scheme and host, because Browser.request
		// prefixes the server's base itself.
		String cmi = URLDecoder.decode(aicc.group(2), "UTF-8").replaceAll("^https?://[^/]+", "");
		// Prefixing x gives a session id that doesn't exist, so the answer must carry error=3
		// instead of error=0.
		has(browser.post(cmi, "command", "GetParam", "session_id", "x" + aicc.group(1)), "error=3");
		// A valid GetParam answers with the student's id.
		has(browser.post(cmi, "command", "GetParam", "session_id", aicc.group(1)), "error=0", "Student_ID=" + user.getID());
		// The CORE block reports P1 passed with score 90 and one minute.
		has(browser.post(cmi, "command", "PutParam", "session_id", aicc.group(1), "aicc_data",
			"[CORE]\r\nlesson_location=P1\r\nlesson_status=passed\r\nscore=90\r\ntime=00:01:00\r\n"), "error=0");
		has(browser.post(cmi, "command", "ExitAU", "session_id", aicc.group(1)), "error=0");
		// After ExitAU the stored result for the course counts as absolved.
		assertTrue(domain().getCourseResultFactory().getCourseResults(user, course)[0].absolved());

		// the offline course as the authoring tool names its parts: a test page, whose test another student took
		String data = "<test><section ident=\"T1\"><title>Test</title></section></test>";
		// The stored test has the section T1 that the imported attempt names.
		TestObject test = domain().getTestFactory().createTest();
		test.setCourseID(offline.getID());
		test.setName("Test");
		test.setBinaryData(new StringReader(data), data.length());
		test.insert();
		// The item ITEM1 points to RESOURCE1, a test resource tied to the stored test by TID plus
		// its id.
		String manifest = "<manifest identifier=\"M2\"><organizations default=\"ITEM1\"><tableofcontents identifier=\"TOC\" title=\"Contents\">"
			+ "<item identifier=\"ITEM1\" identifierref=\"RESOURCE1\" title=\"Test\"/></tableofcontents><epilog identifier=\"END\" "
			+ "identifierref=\"END\" title=\"End\"/></organizations><resources><resource identifier=\"RESOURCE1\" type=\"test\" test=\"TID"
			+ test.getID() + "\"/><resource identifier=\"END\" type=\"epilog\"/></resources></manifest>";
		offline.setBinaryData(new StringReader(manifest), manifest.length());
		offline.update();
		UserObject other = user("s8o", User.TYPE_USER);
		// Another user's first attempt is stored, so the import below must keep it.
		test.setUserID(other.getID());
		test.setAttempt(1);
		test.insertResult();

		// Only the unique temporary name is kept; the file itself is deleted before XMLResults
		// gets the path.
		Path file = Files.createTempFile("results", ".xml");
		Files.delete(file);
		XMLResults results = new XMLResults(file.toString());
		Document doc = results.getDocument();
		// The appended user off, with password pw, holds one course matched by offline's title. It
		// is absolved and carries a test attempt for /test.xml,T1 on RESOURCE1, the resource of
		// the course's manifest.
		doc.getDocumentElement().getFirstChild().appendChild(doc.importNode(XmlUtil.parse(new StringReader("<user name=\"off\">"
			+ "<password>pw</password><courses><course><title>" + offline.getTitle() + "</title><xml_data><![CDATA[<manifest>"
			+ "<organizations default=\"ITEM1\"/></manifest>]]></xml_data><absolved>true</absolved><startlearn>01.01.2020</startlearn>"
			+ "<test_data><test ident=\"/test.xml,T1\"><attempt number=\"1\" pageref=\"RESOURCE1\" created=\"1. 1. 2020 10:00:00\">"
			+ "<![CDATA[" + data + "]]></attempt></test></test_data><cmi><status>passed</status><attempt_number>1</attempt_number></cmi></course></courses></user>")).getDocumentElement(), true));
		results.save(file.toString());
		page(browser.get(LearnController.getCommand(Constants.CMD_COURSE_RESULTS_GET)), "name=\"filename\"");
		// A wrong password is refused; the message's | placeholder is replaced by the user name,
		// as the page shows it.
		page(browser.postFile(LearnController.getCommand(Constants.CMD_COURSE_RESULTS_SELECT), "filename", Files.readAllBytes(file), "username", "off", "password", "bad"),
			msg("msg.results.import.bad.password").replace("|", "off"));
		// The right password lists the file's courses, among them the offline one.
		page(browser.postFile(LearnController.getCommand(Constants.CMD_COURSE_RESULTS_SELECT), "filename", Files.readAllBytes(file), "username", "off", "password", "pw"),
			offline.getTitle());
		// The course is imported by its title, and the message's | is replaced by that title.
		page(browser.post(LearnController.getCommand(Constants.CMD_COURSE_RESULTS_IMPORT), "course", offline.getTitle()), msg("msg.results.import.ok").replace("|", offline.getTitle()));
		assertTrue(domain().getCourseResultFactory().getCourseResults(user, offline)[0].absolved());
		// Exactly one test result is stored for the importing user.
		assertEquals(1, domain().getTestFactory().getTestResults(user, test.getID()).length);
		// The other student's earlier result is still exactly one, so the import added to the
		// test's results and kept theirs.
		assertEquals(1, domain().getTestFactory().getTestResults(other, test.getID()).length);
		browser.logout();
	}

	/** a general post, its reply in the expanded tree, the sorted and filtered list; a course's post in its open forum; a mail to no tutor */
	@Test
	public void discussionForum() throws Exception
	{
		CourseObject course = course();
		UserObject user = user("f1", User.TYPE_USER);
		assign(user, course, true);
		String subject = "Subject" + System.nanoTime();
		String cpid = String.valueOf(course.getID());
		Browser browser = login(user, "student");
		page(browser.get(LearnController.getCommand(Constants.CMD_LRN_CHAT_LIST)), LearnController.getCommand(Constants.CMD_LRN_CHAT_NEW));
		page(browser.get(LearnController.getCommand(Constants.CMD_LRN_CHAT_NEW)), course.getTitle());
		// cpid 0 with general=yes makes a general post, not a course one.
		String page = browser.post(LearnController.getCommand(Constants.CMD_LRN_CHAT_CREATE), "comparatorgroup", "-1", "general", "yes", "cpid", "0",
			"subject", subject, "body", "Body");
		// The post's id is taken from the list link, whose &amp; is HTML-escaped on the page.
		Matcher did = Pattern.compile("did=(\\d+)&amp;general=yes\">" + subject).matcher(page);
		assertTrue(page, did.find());
		page(browser.get(LearnController.getCommand(Constants.CMD_LRN_CHAT_MESSAGE) + "?general=yes&did=" + did.group(1)), "Body");
		page(browser.get(LearnController.getCommand(Constants.CMD_LRN_CHAT_VIEW) + "?did=" + did.group(1)), "Body");
		// Passing the post's did makes this a reply to it.
		browser.post(LearnController.getCommand(Constants.CMD_LRN_CHAT_CREATE), "comparatorgroup", "-1", "general", "yes", "cpid", "0", "did", did.group(1),
			"to_userid", "0", "subject", "Re: " + subject, "body", "Reply");
		// expandall shows the whole tree, so the reply must be visible.
		page(browser.get(LearnController.getCommand(Constants.CMD_LRN_CHAT_FILTER) + "?expandall=true"), "Re: " + subject);
		// The filter is the lower-cased subject, so the post is found only because filtering
		// ignores case.
		page(browser.post(LearnController.getCommand(Constants.CMD_LRN_CHAT_FILTER), "sort_show", "true", "comit_filter", "true", "orderby", "57",
			"filter", subject.toLowerCase()), "Re: " + subject);
		page(browser.get(LearnController.getCommand(Constants.CMD_COURSE_CHAT_LIST) + "?cpid=" + cpid), LearnController.getCommand(Constants.CMD_COURSE_CHAT_NEW));
		page(browser.get(LearnController.getCommand(Constants.CMD_COURSE_CHAT_NEW) + "?cpid=" + cpid), LearnController.getCommand(Constants.CMD_COURSE_CHAT_CREATE));
		page = browser.post(LearnController.getCommand(Constants.CMD_COURSE_CHAT_CREATE), "comparatorgroup", "-1", "cpid", cpid, "subject", "Course " + subject,
			"body", "Course body");
		// The course post's link carries cpid instead of general=yes.
		did = Pattern.compile("did=(\\d+)&amp;cpid=" + cpid + "\">Course " + subject).matcher(page);
		assertTrue(page, did.find());
		page(browser.get(LearnController.getCommand(Constants.CMD_COURSE_CHAT_MESSAGE) + "?cpid=" + cpid + "&did=" + did.group(1)), "Course body");
		page(browser.get(LearnController.getCommand(Constants.CMD_COURSE_CHAT_LIST) + "?cpid=" + cpid + "&sort_show=true"), "Course " + subject);
		// No tutor has a role on this course, so a post for the tutor fails with the lector
		// message.
		page(browser.post(LearnController.getCommand(Constants.CMD_LRN_CHAT_CREATE), "comparatorgroup", "-1", "cpid", cpid, "fortutor", "1",
			"subject", "For the tutor", "body", "Hello"), msg("msg.send.to.lector.failed"));
		// Sending straight to the tutor fails the same way.
		page(browser.post(LearnController.getCommand(Constants.CMD_LRN_CHAT_SEND), "cpid", cpid, "subject", "To the tutor", "body", "Hello"),
			msg("msg.send.to.lector.failed"));
		browser.logout();
	}
}
