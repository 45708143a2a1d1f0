/*
 * Dispatches student requests: it registers its parent's events plus _learn_events, binds five
 * handlers to itself, and routes each command id to a handler method, mostly the inherited
 * _course_handler. Requests whose profile is not a StudentProfileImpl are logged and answered with
 * a bad request. It also supplies the comparator groups that Controller packs when a
 * comparatorgroup parameter arrives.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Application;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.AppStrings;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.comparators.ComparatorGroup;
import com.ralnono.edoceo.course.NavigateHandler;
import com.ralnono.edoceo.course.ResultsImportHandler;
import com.ralnono.edoceo.user.ChatHandler;
import com.ralnono.edoceo.user.CourseChatHandler;
import com.ralnono.edoceo.user.HelpHandler;
import com.ralnono.edoceo.user.StudentProfileImpl;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LearnController extends ProfileController {
	/**
	 * Each handler is bound to this controller in init and released in destroy; a new handler
	 * needs both calls.
	 */
	private NavigateHandler _navigate_handler = new NavigateHandler();
	private HelpHandler _help_handler = new HelpHandler();
	private ChatHandler _chat_handler = new ChatHandler();
	private CourseChatHandler _course_chat_handler = new CourseChatHandler();
	private ResultsImportHandler _results_import_handler = new ResultsImportHandler();

	/**
	 * Static and replaced by init, so getCommand serves the URLs of the most recently initialized
	 * instance; before that it returns "" for every id.
	 */
	private static Commands _commands = new Commands(new AppStrings.Value[0]);
	/**
	 * Every id here must be unique, since formatEventTable keys by id and keeps only the last URL
	 * for a repeated one. URI matching is exact, so "/course/open" and "/course/open/external" are
	 * separate commands. An id registered here without a case in handleEvent, such as 130, reaches
	 * the default branch.
	 */
	private final static Event[] _learn_events = {
			new Event("/navigate", 107),
			new Event("/course/open", 108),
			new Event("/course/open/external", 471),
			new Event("/course/create", 109),
			new Event("/course/absolve", 110),
			new Event("/course/list", 111),
			new Event("/course/filter", 310),
			new Event("/course/test", 112),
			new Event("/course/new", 113),
			new Event("/course/remove", 114),
			new Event("/course/delete", 115),
			new Event("/course/remove/other", 250),
			new Event("/course/delete/other", 251),
			new Event("/course/catalog", 554),
			new Event("/course/feedback", 116),
			new Event("/course/feedback/save", 131),
			new Event("/course/certificate", 584),
			new Event("/course/certificate/print", 588),
			new Event("/course/demo", 585),
			new Event("/course/order", 586),
			new Event("/course/order/save", 587),
			new Event("/contact/tutor", 122),
			new Event("/contact/message", 123),
			new Event("/chat", 126),
			new Event("/chat/filter", 358),
			new Event("/chat/view", 255),
			new Event("/chat/message", 127),
			new Event("/chat/send", 128),
			new Event("/chat/create", 129),
			new Event("/chat/absolve", 130),
			new Event("/chat/new", 231),
			new Event("/course/chat", 371),
			new Event("/course/chat/filter", 372),
			new Event("/course/chat/view", 373),
			new Event("/course/chat/message", 374),
			new Event("/course/chat/send", 375),
			new Event("/course/chat/create", 376),
			new Event("/course/chat/absolve", 377),
			new Event("/course/chat/new", 378),
			new Event("/nomination/detail",	555),
			new Event("/nomination/add",
					556),
			new Event("/nomination/show",
					557),
			new Event("/nomination/term/select",
					558),
			new Event("/nomination/term/registration/select/manager",
					583),
			new Event("/nomination/term/registration",
					559),
			new Event("/nomination/term/registration/waitinglist/closed",
					620),
			new Event("/nomination/term/delete",
					567),
			new Event("/course/results/get",200),
			new Event("/course/results/select",201),
			new Event("/course/results/import",199),
			new Event("/course/info/frame", 596),
			new Event("/course/info", 553),
			new Event("/course/notes", 598),
			new Event("/course/control", 599),
			new Event("/course/term/detail", 604) };

	/**
	 * Each group has an id and an int list; a request with comparatorgroup=2009 packs 2005, 2012,
	 * 2011 and 2016 but leaves 2009 alone. Group 2011 lists no members.
	 */
	private static final ComparatorGroup[] _comparatorGroups = {
			new ComparatorGroup(
					2005,
					new int[] {
							1001,
							1002,
							1000	}),
			new ComparatorGroup(
					2009,
					new int[] {
							1035, 1036}),
			new ComparatorGroup(2012,
					new int[] {1015}),
			new ComparatorGroup(2011,
					new int[] {}),
			new ComparatorGroup(
					2016,
					new int[] { 1099,
							1100}) };

	protected void setCommands(Commands commands) {
		_commands = commands;
	}

	/**
	 * Returns the full registered URL for an id, or "" when the id is unknown or init has not run.
	 */
	public static String getCommand(int cmd) {
		return _commands.getString(cmd);
	}

	public long getModuleType() {
		return 16L;
	}

	/**
	 * super.init must come first: it calls getEvents and setCommands, so the URLs exist before the
	 * handlers are bound.
	 */
	public void init(ControllerConfig config) throws AppException {
		super.init(config);
		_navigate_handler.init(this);
		_help_handler.init(this);
		_chat_handler.init(this);
		_course_chat_handler.init(this);
		_results_import_handler.init(this);

	}

	/**
	 * Handlers are released before the base controller, the reverse of init.
	 */
	public void destroy() throws AppException {
		_navigate_handler.destroy();
		_help_handler.destroy();
		_chat_handler.destroy();
		_course_chat_handler.destroy();
		_results_import_handler.destroy();
		super.destroy();
	}

	/**
	 * Parent events go in first, so an id that is also in _learn_events ends up with this class's
	 * URL.
	 */
	protected void getEvents(Hashtable table) {
		super.getEvents(table);
		formatEventTable(table, _learn_events);
	}

	protected int handleEvent(HttpServletRequest request,
			HttpServletResponse response, Profile profile, int command) {
		// A null profile passes the cast without exception and reaches the handlers as null; any
		// other profile type is logged and refused.
		StudentProfileImpl student;
		try {
			student = (StudentProfileImpl) profile;
		} catch (ClassCastException ex) {
			Edoceo.getApp().logWarning(
					1,
					"command for another user type",
					profile);
			return badRequest(request, response);
		}
		// command comes from the URL map built in init; 0 means no registered URI matched.
		switch (command) {

		case 107:
			return _navigate_handler.navigate(request, response, student);
		case 108:
			// _course_handler is inherited, not declared here, and receives the student like the
			// other handlers.
			return _course_handler.open(request, response, student);
		case 109:
			return _course_handler.create(request, response, student);
		case 110:
			return _course_handler.absolve(request, response, student);
		case 111:
			return _course_handler.list(request, response, student);
		case 112:
			return _course_handler.test(request, response, student);
		case 113:
			return _course_handler.new_course(request, response, student);
		case 114:
			return _course_handler.remove(request, response, student);
		case 115:
			return _course_handler.delete(request, response, student);
		case 116:
			return _course_handler.feedbackShow(request, response, student);
		// Help, chat and course chat ids each go to their own handler.
		case 122:
			return _help_handler.tutor(request, response, student);
		case 123:
			return _help_handler.tutor_info(request, response, student);
		case 126:
			return _chat_handler.list(request, response, student);
		case 127:
			return _chat_handler.view_message(request, response, student);
		case 128:
			return _chat_handler.send(request, response, student);
		case 129:
			return _chat_handler.add(request, response, student);
		case 371:
			return _course_chat_handler.list(request, response, student);
		case 372:
			return _course_chat_handler.chat_filter(request, response, student);
		case 374:
			return _course_chat_handler.view_message(request, response, student);
		case 376:
			return _course_chat_handler.add(request, response, student);
		case 131:
			return _course_handler.feedbackSave(request, response, student);
		case 586:
			return _course_handler.orderCourse(request, response, student);
		case 587:
			return _course_handler.orderCourseSave(request, response, student);
		case 231:
			return _chat_handler.new_message(request, response, student);
		case 378:
			return _course_chat_handler.new_message(request, response, student);
		case 358:
			// here the list filter options have changed
			return _chat_handler.chat_filter(request, response, student);
		case 310:
			return _course_handler.filter(request, response, student);
		case 250:
			return _course_handler.removeOther(request, response, student);
		case 251:
			return _course_handler.deleteOther(request, response, student);
		case 255:
			return _chat_handler.show_message(request, response, student);
		case 375:
		case 377:
		case 373:
			Application.getInstance().logError(
					1,
					"DODELAT!!!!! "+"  CourseChatHandler ",null);
			return -1;
		case 471:
			return _course_handler.openExternal(request, response, student);
		case 588:
			return _course_handler.printCertificate(request, response, student);
		case 584:
			return _course_handler.showCertificate(request, response, student);
		case 554:
			return _course_handler.courseCatalog(request, response, student);
		case 585:
			return _course_handler.demoCourse(request, response, student);
			case 555:
				return _course_handler.showNominationDetail(request, response, student);
			case 556:
				return _course_handler.newNomination(request, response, student);
			case 557:
				return _course_handler.courseNominationCatalog(request, response, student);
			case 558:
				return _course_handler.showTerms(request, response, student);
			case 559:
				return _course_handler.termRegistration(request, response, student);
			case 620:
				return _course_handler.termRegistrationWaitingListClosed(request, response, student);
			case 567:
				return _course_handler.termDelete(request, response, student);
			case 583:
				return _course_handler.termRegistrationSelectManager(request, response, student);
			case 596:
				return _course_handler.showInfoFrames(request, response, student);
			// The only case that passes the uncast profile rather than student.
			case 553:
				return _course_handler.courseInfo(request, response, profile);
			// These two ids return fixed values without calling a handler.
			case 598:
				return 365;
			case 599:
				return 366;
			case 604:
				return _course_handler.userTermDetail(request, response, student);
			// The three results-import ids, registered under /course/results, go to
			// _results_import_handler.
			case 200:
				return _results_import_handler.getData(request, response, student);
			case 201:
				return _results_import_handler.selectCourse(request, response, student);
			case 199:
				return _results_import_handler.importData(request, response, student);
			// Ids not listed, including command 0 for unknown URIs and parent-registered ids, go
			// to the parent's handleEvent.
			default:
			return super.handleEvent(request, response, profile, command);
		}
	}
	/**
	 * Feeds packAllComparatorsExcept with the static groups above and returns the shared array
	 * itself.
	 */
	protected ComparatorGroup[] getComparatorGroups(){
		return _comparatorGroups;
	}
}
