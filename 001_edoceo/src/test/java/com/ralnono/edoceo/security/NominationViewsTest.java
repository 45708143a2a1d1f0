/*
 * Runs the manager and tutor views end to end over HTTP, against data each test builds itself
 * through the domain factories: users, roles, courses with one-page manifests, terms, nominations,
 * term requests and test results. Each test logs a Browser in and walks the pages in the order the
 * views need, carrying ids in query strings and form fields. After each posting step it reloads
 * the stored nomination or request and checks the state the view wrote. Each test that counts
 * mails calls TestMail.get() before its actions. The helpers give each course a nanoTime code, so
 * lookups by title or code find only that test's course.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ralnono.edoceo.security.Browser.assign;
import static com.ralnono.edoceo.security.Browser.domain;
import static com.ralnono.edoceo.security.Browser.exported;
import static com.ralnono.edoceo.security.Browser.login;
import static com.ralnono.edoceo.security.Browser.man;
import static com.ralnono.edoceo.security.Browser.msg;
import static com.ralnono.edoceo.security.Browser.page;
import static com.ralnono.edoceo.security.Browser.read;
import static com.ralnono.edoceo.security.Browser.role;
import static com.ralnono.edoceo.security.Browser.user;

import java.io.File;
import java.io.StringReader;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.controller.LectorController;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.FeedbackObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.QualificationAssignObject;
import com.ralnono.edoceo.domain.QualificationObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.TermRequestObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.utils.DateUtils;

/**
 * Nominations, term requests and waiting lists of the line and HR managers, and the tutor's
 * courses and learners, through HTTP, each from its first page to its
 * result, on the test support server. Users, roles, courses, terms and nominations are put in
 * through the domain's factories.
 */
public class NominationViewsTest
{
	/**
	 * Builds tutor URLs from LectorController.getCommand, so the tests use whatever string the
	 * controller maps each Constants.CMD_TUT_* number to.
	 */
	private static String lec(int cmd)
	{
		return LectorController.getCommand(cmd);
	}

	/** a new enabled course (Course.COURSE_INTERACT_*, Course.ASSENT_*) whose manifest has one page */
	private static CourseObject course(int interaction, int assentLevel) throws Exception
	{
		// The organizations default names item P1, and P1 refers through identifierref to the only
		// resource R1, so every reference inside the manifest points to something in the same
		// manifest.
		String manifest = "<manifest identifier=\"M1\"><organizations default=\"P1\"><tableofcontents identifier=\"TOC\" title=\"Obsah\">"
			+ "<item identifier=\"P1\" identifierref=\"R1\" title=\"Strana\"/></tableofcontents></organizations>"
			+ "<resources><resource identifier=\"R1\" type=\"page\" href=\"p1.html\"/></resources></manifest>";
		CourseObject course = domain().getCourseFactory().createCourseObject();
		// The nanoTime suffix gives each call its own code, and the title is built from that code.
		// The tutor tests' filter by code therefore matches this course alone.
		course.setCode("N" + System.nanoTime());
		course.setTitle("Kurz " + course.getCode());
		course.setEnabled(true);
		course.setInteraction(interaction);
		course.setAssentLevel(assentLevel);
		// The length passed is the String's char count, which is exactly the number of chars the
		// StringReader yields.
		course.setBinaryData(new StringReader(manifest), manifest.length());
		course.insert();
		return course;
	}

	/** a term of the course in some days, five places */
	private static TermObject term(CourseObject course, int days) throws Exception
	{
		TermObject term = domain().getTermFactory().createObject();
		term.setCourseID(course.getID());
		// 86400000 ms is one day. With days 30, the term starts 30 days from now and ends 31 days
		// from now, so it always lies in the future and lasts one day.
		term.setStartTime(new Date(System.currentTimeMillis() + 86400000L * days));
		term.setEndTime(new Date(System.currentTimeMillis() + 86400000L * (days + 1)));
		// The place carries the course id, so decideTermRequests can find this term's place on the
		// assent page.
		term.setPlace("Sál " + course.getID());
		// Five places is more than any test here registers into one term.
		term.setCapacity(5);
		term.insert();
		return term;
	}

	/** the user's nomination to the course, with line and HR manager */
	private static NominationObject nominate(UserObject user, CourseObject course, UserObject lm, UserObject hr, int state) throws Exception
	{
		NominationObject nomination = domain().getNominationFactory().createObject();
		nomination.setUserID(user.getID());
		nomination.setCourseID(course.getID());
		// Manager1 takes the line manager and manager2 the HR manager. Several tests pass the same
		// user for both.
		nomination.setManager1ID(lm.getID());
		nomination.setManager2ID(hr.getID());
		nomination.setState(state);
		nomination.insert();
		return nomination;
	}

	/**
	 * Stores a term request that ties the nomination to one term in the given TermRequest state,
	 * and returns it with its id set.
	 */
	private static TermRequestObject request(NominationObject nomination, TermObject term, int state) throws Exception
	{
		TermRequestObject request = domain().getTermRequestFactory().createObject();
		request.setNominationID(nomination.getID());
		request.setTermID(term.getID());
		request.setState(state);
		request.insert();
		return request;
	}

	/**
	 * Reads the nomination again by id through the factory. The assertions then check the state
	 * the views stored, not the fields the test set on its own object.
	 */
	private static NominationObject reload(NominationObject nomination) throws Exception
	{
		return domain().getNominationFactory().getNomination(nomination.getID());
	}

	/** the course assigned to the user, with his free-text test (2 points) answered in a first attempt */
	private static TestObject study(UserObject user, CourseObject course) throws Exception
	{
		assign(user, course, false);
		// %s is the response slot. It is filled empty for the definition and with one selected
		// response item for the learner's attempt. The only question is free text (TXT) worth 2
		// points, and the selected item carries score 0. The attempt therefore shows 0 of 2 until
		// gradeTest grades it.
		String test = "<test><section ident=\"T1\"><title>Esej</title><score>2</score><minscore>50</minscore><maxattempts>3</maxattempts>"
			+ "<question ident=\"q1\" type=\"TXT\"><title>Popište Prahu.</title><txtscore>2</txtscore><allowtxtinput>true</allowtxtinput>"
			+ "<response>%s</response></question></section></test>";
		TestObject definition = domain().getTestFactory().createTest();
		definition.setCourseID(course.getID());
		definition.setName("T1");
		// The definition is stored with the empty response slot. Its id is what the tutor pages
		// later address the test by.
		definition.setBinaryData(new StringReader(String.format(test, "")), String.format(test, "").length());
		definition.insert();
		// The attempt starts from the stored definition, loaded by its id. It then gets the user,
		// attempt number 1 and the answered XML, and is stored as a result by insertResult rather
		// than insert.
		TestObject attempt = domain().getTestFactory().getTest(definition.getID());
		String answered = String.format(test, "<response_item ident=\"q1\" selected=\"yes\"><title>Hlavní město</title><score>0</score></response_item>");
		attempt.setUserID(user.getID());
		// Attempt number 1 is the one the tutor detail link addresses with a=1. gradeTest uses a=9
		// to reach an attempt that does not exist.
		attempt.setAttempt(1);
		attempt.setDate(new Date());
		attempt.setBinaryData(new StringReader(answered), answered.length());
		attempt.insertResult();
		// The definition, not the attempt, is returned, because gradeTest builds its tid parameter
		// from the definition's id.
		return definition;
	}

	/** the line manager approves one nomination (on to the HR manager) and rejects another with a reason */
	@Test
	public void lineManagerDecides() throws Exception
	{
		TestMail.get();
		UserObject student = user("n1s", User.TYPE_USER), lm = user("n1m", User.TYPE_MANAGER), hr = user("n1h", User.TYPE_MANAGER);
		// The manager role over the student's user object is what lets lm see the student's
		// nominations in the nominated-users list.
		role(lm, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USER, student.getID());
		CourseObject approved = course(Course.COURSE_INTERACT_ROOL, Course.ASSENT_LEVEL2);
		CourseObject refused = course(Course.COURSE_INTERACT_ROOL, Course.ASSENT_LEVEL1);
		// Only the approved course has hr as its HR manager. The assent form is expected to offer
		// hr as the preselected manager2.
		role(hr, Role.ROLE_TYPE_MANAGER_HR, Role.OBJECT_TYPE_COURSE, approved.getID());
		NominationObject yes = nominate(student, approved, lm, hr, Nomination.STATE_REQUEST);
		NominationObject no = nominate(student, refused, lm, hr, Nomination.STATE_REQUEST);
		Browser b = login(lm, "manager");
		String usrid = "?usrid=" + student.getID();
		// The student's name in the list links to the per-user nomination page, keyed by usrid.
		page(b.get(man(Constants.CMD_MAN_NOMINATED_USERS)), student.getUserName(), man(Constants.CMD_MAN_USER_NOMINATIONS) + usrid);
		page(b.get(man(Constants.CMD_MAN_NOMINATED_USERS_LIST) + "?orderby=1"), man(Constants.CMD_MAN_USER_NOMINATIONS) + usrid);
		page(b.get(man(Constants.CMD_MAN_USER_NOMINATIONS) + usrid), approved.getTitle(), refused.getTitle(), man(Constants.CMD_MAN_REJECT_USER) + "?nomid=" + no.getID());
		// The assent form for the nomination yes is expected to hold a reason field and hr
		// preselected.
		page(b.get(man(Constants.CMD_MAN_ASSENT_USER) + "?nomid=" + yes.getID()), "name=\"assentreason\"", "<option value=\"" + hr.getID() + "\" selected>");
		String name = student.getFirstName() + " " + student.getLastName();
		// Posting the assent with priority 5 and a reason is expected to answer with the
		// confirmation message, filled with the student's full name and the course title.
		page(b.post(man(Constants.CMD_MAN_ASSENT_USER_ADD), "nomid", "" + yes.getID(), "assentpriority", "5", "assentreason", "Potřebné školení", "manager2", "" + hr.getID()),
			msg("msg.save.user.assent.ok", name, approved.getTitle()));
		yes = reload(yes);
		// Assent by the line manager moves the nomination from STATE_REQUEST to STATE_REQUEST_HR,
		// with the posted priority and reason stored on it.
		assertEquals(Nomination.STATE_REQUEST_HR, yes.getState());
		assertEquals(5, yes.getPriotity());
		assertEquals("Potřebné školení", yes.getRequestReasonLineManager());
		page(b.get(man(Constants.CMD_MAN_REJECT_USER) + "?nomid=" + no.getID()), "name=\"rejectreason\"");
		page(b.post(man(Constants.CMD_MAN_REJECT_USER_ADD), "nomid", "" + no.getID(), "rejectreason", "Není čas"), msg("msg.save.user.reject.ok", name, refused.getTitle()));
		// A line manager's rejection leaves the nomination in STATE_DELETED.
		assertEquals(Nomination.STATE_DELETED, reload(no).getState());
		// the approved nomination went on to the HR manager without a mail; the rejection is mailed
		assertEquals(1, TestMail.received(student.getEmail()).length);
		// With both nominations decided, the nominated-users list no longer links to this student.
		assertFalse(b.get(man(Constants.CMD_MAN_NOMINATED_USERS)).contains(man(Constants.CMD_MAN_USER_NOMINATIONS) + usrid));
		b.logout();
	}

	/** the HR manager accepts one nomination of his course and rejects the other, each chosen in the list */
	@Test
	public void hrManagerProcessesCourse() throws Exception
	{
		TestMail.get();
		UserObject s1 = user("n2a", User.TYPE_USER), s2 = user("n2b", User.TYPE_USER), lm = user("n2m", User.TYPE_MANAGER), hr = user("n2h", User.TYPE_MANAGER);
		CourseObject course = course(Course.COURSE_INTERACT_ROOL, Course.ASSENT_LEVEL2);
		role(hr, Role.ROLE_TYPE_MANAGER_HR, Role.OBJECT_TYPE_COURSE, course.getID());
		NominationObject n1 = nominate(s1, course, lm, hr, Nomination.STATE_REQUEST_HR);
		NominationObject n2 = nominate(s2, course, lm, hr, Nomination.STATE_REQUEST_HR);
		Browser b = login(hr, "manager");
		// boxonpage lists every nomination id shown, between bars: for ids 7 and 8 it is |7|8|.
		// selected starts as a single bar, and each posted nomidN field adds N, so the response of
		// the next post is expected to carry |7| as the new selection.
		String cpid = "?cpid=" + course.getID(), box = "|" + n1.getID() + "|" + n2.getID() + "|";
		page(b.get(man(Constants.CMD_MAN_NOMINATED_COURSES)), course.getTitle(), man(Constants.CMD_MAN_NOMINATION_ACCEPTREJECT_USERS) + cpid);
		page(b.get(man(Constants.CMD_MAN_NOMINATION_ACCEPTREJECT_USERS) + cpid), "name=\"nomid" + n1.getID() + "\"", "name=\"nomid" + n2.getID() + "\"");
		page(b.post(man(Constants.CMD_MAN_NOMINATION_ASSENT_RESULT), "selected", "|", "boxonpage", box, "nomid" + n1.getID(), "" + n1.getID()), "value=\"|" + n1.getID() + "|\"", s1.getUserName());
		// A rejection posted with an empty selection is refused with
		// msg.cannot.aceptreject.nomination.
		page(b.post(man(Constants.CMD_MAN_NOMINATION_REJECT_RESULT_ADD), "selected", "|", "rejectreason", "Plno"), msg("msg.cannot.aceptreject.nomination"));
		// Accepting the selection that holds n1 moves n1 to STATE_ACCEPT.
		page(b.post(man(Constants.CMD_MAN_NOMINATION_ASSENT_RESULT_ADD), "selected", "|" + n1.getID() + "|", "assentreason", "Schváleno"), msg("msg.assent.all.nomination.ok"));
		assertEquals(Nomination.STATE_ACCEPT, reload(n1).getState());
		// The reject form is reached the same way, with n2 checked, and is expected to show a
		// reason field and s2.
		page(b.post(man(Constants.CMD_MAN_NOMINATION_REJECT_RESULT), "selected", "|", "boxonpage", box, "nomid" + n2.getID(), "" + n2.getID()), "name=\"rejectreason\"", s2.getUserName());
		page(b.post(man(Constants.CMD_MAN_NOMINATION_REJECT_RESULT_ADD), "selected", "|" + n2.getID() + "|", "rejectreason", "Plno"), msg("msg.reject.all.nomination.ok"));
		assertEquals(Nomination.STATE_DELETED, reload(n2).getState());
		// Each learner gets one mail about the decision on their nomination. The line manager lm
		// receives one mail in all.
		assertEquals(1, TestMail.received(s1.getEmail()).length);
		assertEquals(1, TestMail.received(s2.getEmail()).length);
		assertEquals(1, TestMail.received(lm.getEmail()).length);
		// Once both nominations are decided, the HR manager's course list no longer links to this
		// course.
		assertFalse(b.get(man(Constants.CMD_MAN_NOMINATED_COURSES)).contains(man(Constants.CMD_MAN_NOMINATION_ACCEPTREJECT_USERS) + cpid));
		b.logout();
	}

	/** the HR manager cancels a nomination of his course, the line manager a registration of his subordinate */
	@Test
	public void cancelNominationsAndRegistrations() throws Exception
	{
		TestMail.get();
		// m is both the HR manager of the course and the line manager of s2, so it sees both the
		// nomination and the registration.
		UserObject s1 = user("n3a", User.TYPE_USER), s2 = user("n3b", User.TYPE_USER), m = user("n3m", User.TYPE_MANAGER);
		CourseObject course = course(Course.COURSE_INTERACT_ROOL, Course.ASSENT_LEVEL1);
		TermObject term = term(course, 30);
		role(m, Role.ROLE_TYPE_MANAGER_HR, Role.OBJECT_TYPE_COURSE, course.getID());
		role(m, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USER, s2.getID());
		// nom is accepted but not registered, while reg becomes a registration once its term is
		// set by the update below.
		NominationObject nom = nominate(s1, course, m, m, Nomination.STATE_ACCEPT);
		NominationObject reg = nominate(s2, course, m, m, Nomination.STATE_REGISTERED);
		reg.setTermID(term.getID());
		reg.update();
		Browser b = login(m, "manager");
		String cpid = "?cpid=" + course.getID();
		page(b.get(man(Constants.CMD_MAN_NOMINATIONS_ALL_HR_COURSES)), course.getTitle(), man(Constants.CMD_MAN_NOMINATIONS_ALL_PER_COURSE) + cpid);
		page(b.get(man(Constants.CMD_MAN_NOMINATIONS_ALL_PER_COURSE) + cpid), "name=\"nomid" + nom.getID() + "\"", "name=\"nomid" + reg.getID() + "\"");
		// The delete-reason form uses the same bar-list fields as the HR accept and reject forms,
		// with only nom checked.
		page(b.post(man(Constants.CMD_MAN_NOMINATIONS_DELETE_REASON), "cpid", "" + course.getID(), "selected", "|", "boxonpage", "|" + nom.getID() + "|" + reg.getID() + "|",
			"nomid" + nom.getID(), "" + nom.getID()), "name=\"deleteReason\"", s1.getUserName());
		page(b.post(man(Constants.CMD_MAN_NOMINATIONS_DELETE), "cpid", "" + course.getID(), "selected", "|" + nom.getID() + "|", "deleteReason", "Kurz zrušen"),
			msg("msg.nomination.deleted.ok"));
		// The cancelled nomination goes to STATE_DELETED, and its learner gets one mail.
		assertEquals(Nomination.STATE_DELETED, reload(nom).getState());
		assertEquals(1, TestMail.received(s1.getEmail()).length);
		// The nominated-users page is expected to link on to the line manager's list of all
		// nominations, where the registration shows.
		page(b.get(man(Constants.CMD_MAN_NOMINATED_USERS)), man(Constants.CMD_MAN_NOMINATIONS_ALL));
		page(b.get(man(Constants.CMD_MAN_NOMINATIONS_ALL)), "name=\"nomid" + reg.getID() + "\"");
		page(b.post(man(Constants.CMD_MAN_REGISTRATION_DELETE_REASON), "selected", "|", "boxonpage", "|" + reg.getID() + "|", "nomid" + reg.getID(), "" + reg.getID()),
			"name=\"deletereason\"", s2.getUserName());
		page(b.post(man(Constants.CMD_MAN_REGISTRATION_DELETE), "selected", "|" + reg.getID() + "|", "deletereason", "Nemoc"), msg("msg.nomination.registered.terms.delete.ok"));
		// Cancelling a registration leaves it in STATE_REFUSAL rather than STATE_DELETED.
		assertEquals(Nomination.STATE_REFUSAL, reload(reg).getState());
		assertEquals(1, TestMail.received(s2.getEmail()).length);
		b.logout();
	}

	/** the line manager's list of nominations, packed, gives its row by index */
	@Test
	public void packedListByIndex() throws Exception
	{
		UserObject s = user("n8s", User.TYPE_USER), m = user("n8m", User.TYPE_MANAGER);
		role(m, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USER, s.getID());
		NominationObject nom = nominate(s, course(Course.COURSE_INTERACT_ROOL, Course.ASSENT_LEVEL1), m, m, Nomination.STATE_REQUEST);
		Browser b = login(m, "manager");
		// The list is shown before the comparator is read from m's profile, which is stored under
		// COMPARATOR_MAN_ALL_NOMINATIONS.
		page(b.get(man(Constants.CMD_MAN_NOMINATIONS_ALL)), s.getUserName());
		EdoceoComparator comp = domain().getUserProfile(m.getUserName()).getComparator(Constants.COMPARATOR_MAN_ALL_NOMINATIONS);
		// After pack, index 0 is expected to hold the only nomination of m's only subordinate.
		comp.pack();
		assertEquals(nom.getID(), ((Nomination) comp.get(0)).getID());
		b.logout();
	}

	/** the line manager grants one term request (the learner is registered) and refuses another */
	@Test
	public void decideTermRequests() throws Exception
	{
		TestMail.get();
		UserObject s = user("n4s", User.TYPE_USER), lm = user("n4m", User.TYPE_MANAGER);
		role(lm, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USER, s.getID());
		CourseObject c1 = course(Course.COURSE_INTERACT_ROOL, Course.ASSENT_LEVEL1), c2 = course(Course.COURSE_INTERACT_ROOL, Course.ASSENT_LEVEL1);
		TermObject t1 = term(c1, 30), t2 = term(c2, 40);
		// Each nomination waits in STATE_REQUEST_ANY_TERM with one term request in STATE_REQUEST,
		// on a different course and term.
		NominationObject n1 = nominate(s, c1, lm, lm, Nomination.STATE_REQUEST_ANY_TERM);
		NominationObject n2 = nominate(s, c2, lm, lm, Nomination.STATE_REQUEST_ANY_TERM);
		TermRequestObject r1 = request(n1, t1, TermRequest.STATE_REQUEST), r2 = request(n2, t2, TermRequest.STATE_REQUEST);
		Browser b = login(lm, "manager");
		String usrid = "?usrid=" + s.getID();
		page(b.get(man(Constants.CMD_MAN_TERMREQUEST_USERS)), man(Constants.CMD_MAN_USER_TERMREQUESTS) + usrid);
		// The page holds the assent link HTML-escaped, with &amp; between its parameters. The
		// request made from it below uses a plain &.
		page(b.get(man(Constants.CMD_MAN_USER_TERMREQUESTS) + usrid), c1.getTitle(), c2.getTitle(), man(Constants.CMD_MAN_TERMREQUESTS_ASSENTREJECT) + "?termreqid=" + r1.getID() + "&amp;nomid=" + n1.getID());
		page(b.get(man(Constants.CMD_MAN_USER_TERMREQUESTS) + "?orderby=177"), c1.getTitle());
		page(b.get(man(Constants.CMD_MAN_TERMREQUESTS_ASSENTREJECT) + "?termreqid=" + r1.getID() + "&nomid=" + n1.getID()), "name=\"assent\"", t1.getPlace());
		// Granting the request with assent true is expected to register the nomination.
		page(b.post(man(Constants.CMD_MAN_TERMREQUESTS_ASSENTREJECT_RESULT), "termreqid", "" + r1.getID(), "nomid", "" + n1.getID(), "assent", "true", "priority", "5", "reason", "Ano"),
			msg("msg.aceptreject.term.request.ok"));
		NominationObject registered = reload(n1);
		assertEquals(Nomination.STATE_REGISTERED, registered.getState());
		// Registration also puts the requested term's id on the nomination.
		assertEquals(t1.getID(), registered.getTermID());
		// The same result command with assent false refuses the request, and the nomination ends
		// in STATE_REFUSAL.
		page(b.post(man(Constants.CMD_MAN_TERMREQUESTS_ASSENTREJECT_RESULT), "termreqid", "" + r2.getID(), "nomid", "" + n2.getID(), "assent", "false", "priority", "0", "reason", "Ne"),
			msg("msg.delete.term.request.ok"));
		assertEquals(Nomination.STATE_REFUSAL, reload(n2).getState());
		// Two mails reach the learner, one for each decision.
		assertEquals(2, TestMail.received(s.getEmail()).length);
		b.logout();
	}

	/** the HR manager registers a waiting learner; a term request on a waiting list still open is refused */
	@Test
	public void waitingLists() throws Exception
	{
		TestMail.get();
		UserObject s1 = user("n5a", User.TYPE_USER), s2 = user("n5b", User.TYPE_USER), hr = user("n5h", User.TYPE_MANAGER);
		CourseObject course = course(Course.COURSE_INTERACT_ROOL, Course.ASSENT_LEVEL1);
		TermObject term = term(course, 30);
		role(hr, Role.ROLE_TYPE_MANAGER_HR, Role.OBJECT_TYPE_COURSE, course.getID());
		// Both learners are accepted and both wait on the same single term.
		NominationObject n1 = nominate(s1, course, hr, hr, Nomination.STATE_ACCEPT), n2 = nominate(s2, course, hr, hr, Nomination.STATE_ACCEPT);
		TermRequestObject w1 = request(n1, term, TermRequest.STATE_WAIT), w2 = request(n2, term, TermRequest.STATE_WAIT);
		Browser b = login(hr, "manager");
		// cpid is built without a leading ? because it follows either ? or &amp; in the URLs
		// below.
		String cpid = "cpid=" + course.getID();
		page(b.get(man(Constants.CMD_MAN_WAITINGLIST_COURSES)), man(Constants.CMD_MAN_WAITINGLIST_TERMS) + "?" + cpid);
		page(b.get(man(Constants.CMD_MAN_WAITINGLIST_TERMS) + "?" + cpid), s1.getUserName(), s2.getUserName(), man(Constants.CMD_MAN_WAITINGLIST_ASSENT_TERM_QUESTION) + "?termreq=" + w1.getID() + "&amp;" + cpid);
		// The question page for w1 is expected to link to the assent command, which the next
		// request calls directly.
		page(b.get(man(Constants.CMD_MAN_WAITINGLIST_ASSENT_TERM_QUESTION) + "?termreq=" + w1.getID() + "&" + cpid), man(Constants.CMD_MAN_WAITINGLIST_ASSENT_TERM));
		// The GET on the assent command itself registers n1 and mails s1 once.
		page(b.get(man(Constants.CMD_MAN_WAITINGLIST_ASSENT_TERM) + "?termreq=" + w1.getID() + "&" + cpid), msg("msg.aceptreject.term.request.ok"));
		assertEquals(Nomination.STATE_REGISTERED, reload(n1).getState());
		assertEquals(1, TestMail.received(s1.getEmail()).length);
		page(b.get(man(Constants.CMD_MAN_WAITINGLIST_REQUEST_TERM_QUESTION) + "?termreq=" + w2.getID() + "&" + cpid), man(Constants.CMD_MAN_WAITINGLIST_REQUEST_TERM));
		// Asking for a term request from w2's waiting entry is refused with
		// msg.cannot.create.term.request.
		page(b.get(man(Constants.CMD_MAN_WAITINGLIST_REQUEST_TERM) + "?termreq=" + w2.getID() + "&" + cpid), msg("msg.cannot.create.term.request"));
		// The refusal leaves w2 in STATE_WAIT.
		assertEquals(TermRequest.STATE_WAIT, domain().getTermRequestFactory().getTermRequest(w2.getID()).getState());
		b.logout();
	}

	/** the nominations and the waiting lists of today exported and read back; a bad date refused */
	@Test
	public void exportNominations() throws Exception
	{
		// mkdirs creates the domain's temp directory, and any missing parents, before the export
		// commands run.
		new File(domain().getTempPath()).mkdirs();
		UserObject s1 = user("n6a", User.TYPE_USER), s2 = user("n6b", User.TYPE_USER), m = user("n6m", User.TYPE_MANAGER);
		CourseObject course = course(Course.COURSE_INTERACT_ROOL, Course.ASSENT_LEVEL1);
		nominate(s1, course, m, m, Nomination.STATE_REQUEST);
		// s2's nomination is accepted and has a waiting term request. s1's nomination has none, so
		// only s2 belongs in the waiting-list export.
		request(nominate(s2, course, m, m, Nomination.STATE_ACCEPT), term(course, 30), TermRequest.STATE_WAIT);
		// The same English-format date is used as both ends of the range, in the posted forms and
		// in the period query string.
		String today = DateUtils.getDateInstance(Locale.ENGLISH).format(new Date()), period = "?datefrom=" + today + "&dateto=" + today;
		Browser b = login(m, "manager");
		page(b.get(man(Constants.CMD_MAN_EXPORT_NOMINATIONS_DATE)), "name=\"dateFrom\"");
		// A from-date that does not parse is refused with msg.bad.date.format.
		page(b.post(man(Constants.CMD_MAN_EXPORT_NOMINATIONS_PROCESS), "dateFrom", "dnes", "dateTo", ""), msg("msg.bad.date.format"));
		page(b.post(man(Constants.CMD_MAN_EXPORT_NOMINATIONS_PROCESS), "dateFrom", today, "dateTo", today), man(Constants.CMD_MAN_EXPORT_NOMINATIONS));
		// The nominations export page is expected to link on to the waiting-list export. The CSV
		// taken from it must hold both users.
		String csv = exported(page(b.get(man(Constants.CMD_MAN_EXPORT_NOMINATIONS) + period), man(Constants.CMD_MAN_EXPORT_NOMINATIONS_WAITINGLIST_DATE)));
		assertTrue(csv, csv.contains(s1.getUserName()) && csv.contains(s2.getUserName()));
		page(b.get(man(Constants.CMD_MAN_EXPORT_NOMINATIONS_WAITINGLIST_DATE)), "name=\"dateTo\"");
		page(b.post(man(Constants.CMD_MAN_EXPORT_NOMINATIONS_WAITINGLIST_PROCESS), "dateFrom", today, "dateTo", today), man(Constants.CMD_MAN_EXPORT_NOMINATIONS_WAITINGLIST));
		csv = exported(page(b.get(man(Constants.CMD_MAN_EXPORT_NOMINATIONS_WAITINGLIST) + period)));
		// The waiting-list CSV holds s2, who has a waiting term request, and not s1.
		assertTrue(csv, csv.contains(s2.getUserName()) && !csv.contains(s1.getUserName()));
		b.logout();
	}

	/** the holders of a chosen qualification among the manager's users */
	@Test
	public void qualificationHolders() throws Exception
	{
		UserObject holder = user("n7a", User.TYPE_USER), other = user("n7b", User.TYPE_USER), m = user("n7m", User.TYPE_MANAGER);
		// Both users are under m, so the holder list has to filter out other by the qualification,
		// not by the manager.
		role(m, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USER, holder.getID());
		role(m, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USER, other.getID());
		QualificationObject q = domain().getQualificationFactory().createObject();
		// The holder's id makes the description unique to this test.
		q.setDescription("Svářeč " + holder.getID());
		q.insert();
		QualificationAssignObject assign = domain().getQualificationAssignFactory().createObject();
		assign.setUserID(holder.getID());
		assign.setQualificationID(q.getID());
		assign.insert();
		Browser b = login(m, "manager");
		// Each qualification row on the list has a checkbox named qid_ followed by its id.
		String box = "name=\"qid_" + q.getID() + "\"";
		page(b.get(man(Constants.CMD_MAN_QUALIFICATION_LIST)), box, q.getDescription());
		// The filter is given in lower case while the description starts in upper case. The row's
		// checkbox is still expected on the page.
		page(b.post(man(Constants.CMD_MAN_QUALIFICATION_LIST), "orderby", "200", "switchOrder", "false", "filter", "svářeč " + holder.getID(), "selected", ";"), box);
		// This list separates selected ids with semicolons, not bars. Checking qid_<id> selects
		// the qualification, and the result page is expected to list its holder.
		String page = page(b.post(man(Constants.CMD_MAN_QUALIFICATION_PERSON), "selected", ";", "boxonpage", ";" + q.getID() + ";", "qid_" + q.getID(), "" + q.getID()),
			holder.getUserName(), q.getDescription());
		// other holds no qualification, so the holder list must leave it out.
		assertFalse(page, page.contains(other.getUserName()));
		page(b.get(man(Constants.CMD_MAN_QUALIFICATION_PERSON) + "?orderby=1"), holder.getUserName());
		b.logout();
	}

	/** the tutor's course, its learners and their feedback, the analysis of its test; no course: the list again */
	@Test
	public void tutorCourses() throws Exception
	{
		UserObject s = user("l1s", User.TYPE_USER), t = user("l1t", User.TYPE_LECTOR);
		// The course is electronic and needs no assent, so the learner's assignment and attempt
		// are enough for it to appear in the tutor views.
		CourseObject course = course(Course.COURSE_INTERACT_ELECTRONIC, Course.ASSENT_NONE);
		study(s, course);
		role(t, Role.ROLE_TYPE_LECTOR, Role.OBJECT_TYPE_COURSE, course.getID());
		FeedbackObject feedback = domain().getFeedbackFactory().createObject();
		feedback.setUserID(s.getID());
		feedback.setCourseID(course.getID());
		feedback.setItemValue("Q1", 4);
		// 10 is the char count of the feedback text.
		feedback.setBinaryData(new StringReader("Dobrý kurz"), 10);
		feedback.insert();
		Browser b = login(t, "tutor");
		String cpid = "?cpid=" + course.getID();
		page(b.get(lec(Constants.CMD_TUT_COURSE_LIST)), course.getTitle(), lec(Constants.CMD_TUT_COURSE_STDS) + cpid);
		// Sorting and filtering the course list by the unique code is expected to keep the
		// feedback link for this course.
		page(b.get(lec(Constants.CMD_TUT_COURSE_FEEDBACK) + "?orderby=14&switchOrder=false&filter=" + course.getCode()), lec(Constants.CMD_TUT_COURSE_FEEDBACK) + cpid);
		// cpid=0 names no course, so the list is expected again with the same link.
		page(b.get(lec(Constants.CMD_TUT_COURSE_FEEDBACK) + "?cpid=0"), lec(Constants.CMD_TUT_COURSE_FEEDBACK) + cpid);
		// With the course chosen, the feedback page shows the learner and the feedback text.
		page(b.get(lec(Constants.CMD_TUT_COURSE_FEEDBACK) + cpid), s.getUserName(), "Dobrý kurz");
		// The learners list links each learner to their course list, keyed by uid.
		page(b.get(lec(Constants.CMD_TUT_COURSE_STDS) + cpid + "&orderby=1"), s.getUserName(), lec(Constants.CMD_TUT_USER_COURSE_LIST) + "?uid=" + s.getID());
		page(b.get(lec(Constants.CMD_TUT_COURSE_TEST)), "Esej", "<td>1</td>");
		// The question analysis is expected to show the question's title from the test XML.
		page(b.get(lec(Constants.CMD_TUT_COURSE_QUEST)), "Popište Prahu.");
		b.logout();
	}

	/** the tutor grades a learner's free-text answer; the score shows in the learner's test record */
	@Test
	public void gradeTest() throws Exception
	{
		UserObject s = user("l2s", User.TYPE_USER), t = user("l2t", User.TYPE_LECTOR);
		CourseObject course = course(Course.COURSE_INTERACT_ELECTRONIC, Course.ASSENT_NONE);
		TestObject test = study(s, course);
		role(t, Role.ROLE_TYPE_LECTOR, Role.OBJECT_TYPE_COURSE, course.getID());
		Browser b = login(t, "tutor");
		String uid = "?uid=" + s.getID(), cpid = "?cpid=" + course.getID(), tid = "?tid=" + test.getID();
		// The tutor's user list links the learner to their course list by uid.
		page(b.get(lec(Constants.CMD_TUT_USER_LIST)), s.getUserName(), lec(Constants.CMD_TUT_USER_COURSE_LIST) + uid);
		page(b.get(lec(Constants.CMD_TUT_USER_SORT) + "?orderby=1&switchOrder=false&filter=" + s.getUserName()), lec(Constants.CMD_TUT_USER_COURSE_LIST) + uid);
		page(b.get(lec(Constants.CMD_TUT_USER_COURSE_LIST) + uid), course.getTitle(), lec(Constants.CMD_TUT_USER_COURSE_TEST) + cpid);
		page(b.get(lec(Constants.CMD_TUT_USER_COURSE_SORT) + uid + "&orderby=14&switchOrder=false&filter=" + course.getCode()), lec(Constants.CMD_TUT_USER_COURSE_TEST) + cpid);
		// Before grading, the attempt shows 0 of 2. The detail link, HTML-escaped, addresses
		// attempt 1.
		page(b.get(lec(Constants.CMD_TUT_USER_COURSE_TEST) + cpid), "0 / 2", lec(Constants.CMD_TUT_USER_TEST_DETAIL) + tid + "&amp;a=1");
		// Only attempt 1 exists, so a=9 gives the not-found text.
		page(b.get(lec(Constants.CMD_TUT_USER_TEST_DETAIL) + tid + "&a=9"), "The attempt was not found.");
		// The detail shows the learner's chosen response and a score field named by prefix,
		// question id and bar.
		page(b.get(lec(Constants.CMD_TUT_USER_TEST_DETAIL) + tid + "&a=1"), "Hlavní město", "name=\"SC_QX_q1|\"");
		// The SC_, OK_ and FB_ fields for q1 carry the score 2, the approval and the feedback
		// text. The updated score is expected as 2 of 2.
		page(b.post(lec(Constants.CMD_TUT_USER_TEST_UPDATE), "tid", "" + test.getID(), "a", "1", "SC_QX_q1|", "2", "OK_QX_q1|", "yes", "FB_QX_q1|", "Výborně"), "id=\"score\">2 / 2");
		page(b.get(lec(Constants.CMD_TUT_USER_COURSE_TEST) + cpid), "2 / 2");
		// The graded result's stored XML keeps the tutor's feedback text.
		assertTrue(read(domain().getTestFactory().getLastTestResult(s, course, test.getID()).getBinaryData()).contains("Výborně"));
		b.logout();
	}
}
