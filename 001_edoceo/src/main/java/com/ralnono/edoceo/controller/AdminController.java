/*
 * Routes administrator requests to a set of handler objects. A static table maps URL paths to
 * integer command numbers, and getEvents adds that table to the one the parent builds. handleEvent
 * then takes the command number for a request, checks that the profile is an AdminProfileImpl, and
 * switches on the number to call the matching handler method, returning that method's int result.
 * The handlers are built in the constructor, given this controller in init after the parent is
 * initialised, and released in destroy before the parent. Numbers with no case in the switch go to
 * the parent's handleEvent.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.admin.AdminFAQHandler;
import com.ralnono.edoceo.admin.AdminProfileImpl;
import com.ralnono.edoceo.admin.AgentHandler;
import com.ralnono.edoceo.admin.ChatHandler;
import com.ralnono.edoceo.admin.ConditionEndHandler;
import com.ralnono.edoceo.admin.ConditionHandler;
import com.ralnono.edoceo.admin.ConnectHandler;
import com.ralnono.edoceo.admin.CourseEditHandler;
import com.ralnono.edoceo.admin.CourseGroupsHandler;
import com.ralnono.edoceo.admin.CourseHandler;
import com.ralnono.edoceo.admin.CreditHandler;
import com.ralnono.edoceo.admin.DBeditHandler;
import com.ralnono.edoceo.admin.ExportHandler;
import com.ralnono.edoceo.admin.HelpHandler;
import com.ralnono.edoceo.admin.ImportHandler;
import com.ralnono.edoceo.admin.InfoHtmlMessageHandler;
import com.ralnono.edoceo.admin.QualificationHandler;
import com.ralnono.edoceo.admin.RemoveEnrolHandler;
import com.ralnono.edoceo.admin.RoleHandler;
import com.ralnono.edoceo.admin.SetCourseHandler;
import com.ralnono.edoceo.admin.SysEmailHandler;
import com.ralnono.edoceo.admin.TestsListHandler;
import com.ralnono.edoceo.admin.UserGroupsHandler;
import com.ralnono.edoceo.admin.UserImportHandler;
import com.ralnono.edoceo.admin.UserListHandler;
import com.ralnono.edoceo.admin.VSEHandler;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.AppStrings;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.comparators.ComparatorGroup;
import com.ralnono.edoceo.course.CourseGroupNotificationHandler;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Admin-side controller built on ProfileController. The state it declares per instance is the set
 * of handler fields, which are fixed after construction. The command strings, the event table and
 * the comparator groups are static, so every instance shares them.
 */
public class AdminController
		extends ProfileController
{
	/**
	 * Each handler field is assigned once in the constructor, receives this controller in init,
	 * and is released in destroy. handleEvent calls its methods by command number. A new handler
	 * must be added in all four places, or it will miss its init or destroy call, or no command
	 * will reach it.
	 */
	private InfoHtmlMessageHandler _info_msg_handler;
	private ConnectHandler _connect_handler;
	private SetCourseHandler _set_course_handler;
	private SysEmailHandler _sys_email_handler;
	/**
	 * Serves commands 18 to 20, which are the /sysemail list, send and sort paths.
	 */
	private UserListHandler _user_list_handler;
	private ImportHandler _import_handler;
	private CourseGroupsHandler _course_group_handler;
	private UserGroupsHandler _user_group_handler;
	private CourseHandler _courses_handler;
	private ChatHandler _chat_handler;
	/**
	 * Serves the FAQ commands 79 to 86 and 203, plus the import pair 369 and 370.
	 */
	private AdminFAQHandler _faq_handler;
	private ConditionHandler _cond_handler;
	private RoleHandler _role_handler;
	/**
	 * Serves only commands 234 and 235, even though their paths sit under /user.
	 */
	private CreditHandler _credit_handler;
	/**
	 * Serves commands 253 and 254, even though their paths sit under /setcourse/enrol.
	 */
	private RemoveEnrolHandler _remove_enrol_handler;
	/**
	 * Serves the four /user/import steps: 268 prepares, 272 chooses a group, 273 parses the file
	 * and 269 imports the data.
	 */
	private UserImportHandler _user_import_handler;
	
	/**
	 * Receives the largest group of commands: test list editing, questions, pictures, random
	 * parts, attempts and media deletion.
	 */
	private TestsListHandler	  _tests_list_handler;
	/**
	 * Besides the /db menu and the enrollment commands, this handler also receives command 70
	 * (/course/cond/update).
	 */
	private DBeditHandler		  _db_edit_handler;
	/**
	 * Serves manifest, page, element, cpack and course-condition commands, and also 509, whose
	 * path is /course/manifest/uploadPage.
	 */
	private CourseEditHandler	  _course_edit_handler;
	/**
	 * Its methods are called with the request and the profile only; the response object is not
	 * passed on.
	 */
	private ExportHandler		  _export_handler;
	/**
	 * Serves commands 357, 395, 397, 399 and 400, which cover condition ends and condition sorting
	 * and listing.
	 */
	private ConditionEndHandler	  _condition_end_handler;
	/**
	 * Serves command 494, which shows the form, and then five import steps (495 to 499), each with
	 * a matching skip command (500 to 504).
	 */
	private VSEHandler			  _vse_handler;
	private HelpHandler			  _help_handler;
	
	private AgentHandler		  _agent_handler;
	/**
	 * Serves commands 626 to 632. For 632 it also receives the user list handler, so that step
	 * works with a second handler.
	 */
	private QualificationHandler  _qualification_handler;
	
	
	/**
	 * A separate CourseGroupNotificationHandler, distinct from the one shared in the constructor.
	 * handleEvent calls it directly for commands 656 to 658.
	 */
	private CourseGroupNotificationHandler _course_group_notification_handler;
	
	/**
	 * The static command-string table starts from an empty AppStrings.Value array, so lookups
	 * depend on what setCommands later stores.
	 */
	private static Commands _commands = new Commands(new AppStrings.Value[0]);
	/**
	 * Writes the static field from an instance method. Whichever instance calls it last sets the
	 * commands that getCommand returns for every AdminController.
	 */
	protected void setCommands(Commands cmds){_commands=cmds;}
	/**
	 * Static lookup from a command number to its string through Commands.getString. It reads
	 * whatever table setCommands last stored, or the empty initial one.
	 */
	public static String getCommand(int cmd) {return _commands.getString(cmd);}

	/**
	 * Always returns the constant 2; the code that reads module types decides what the number
	 * stands for.
	 */
	public long getModuleType(){return 2L;}
	
	public AdminController() {
		// One notification handler is passed to five handlers: SetCourseHandler, UserListHandler,
		// CourseGroupsHandler, UserGroupsHandler and UserImportHandler. Anything it holds is
		// shared among those five.
		CourseGroupNotificationHandler cgnh = new CourseGroupNotificationHandler();
		// The handlers created without that argument take no constructor arguments.
		_info_msg_handler = new InfoHtmlMessageHandler();
		_connect_handler = new ConnectHandler();
		_set_course_handler = new SetCourseHandler(cgnh);
		_sys_email_handler = new SysEmailHandler();
		_user_list_handler = new UserListHandler(cgnh);
		_import_handler = new ImportHandler();
		_course_group_handler = new CourseGroupsHandler(cgnh);
		_user_group_handler = new UserGroupsHandler(cgnh);
		_courses_handler = new CourseHandler();
		_faq_handler = new AdminFAQHandler();
		_chat_handler = new ChatHandler();
		_cond_handler = new ConditionHandler();
		_role_handler = new RoleHandler();
		_credit_handler = new CreditHandler();
		_remove_enrol_handler = new RemoveEnrolHandler();
		_user_import_handler = new UserImportHandler(cgnh);
		
		// These handlers are likewise built without arguments; init wires them to this controller
		// later.
		_tests_list_handler = new TestsListHandler();
		_db_edit_handler = new DBeditHandler();
		_course_edit_handler = new CourseEditHandler();
		_export_handler = new ExportHandler();
		_condition_end_handler = new ConditionEndHandler();
		_vse_handler = new VSEHandler();
		_help_handler = new HelpHandler();
		_agent_handler = new AgentHandler();
		_qualification_handler = new QualificationHandler();
		
		// A second instance that is not passed to any other handler. It backs the three
		// /courseGroup/assignNotification commands.
		_course_group_notification_handler = new CourseGroupNotificationHandler();
	}
	
	/**
	 * Called before any request is dispatched. The handlers exist from construction, but they are
	 * only given this controller here.
	 */
	public void init(ControllerConfig cc)
			throws AppException
	{
		// The parent is set up from cc first, so each handler receives a controller whose base
		// part is already initialised. If any init call throws AppException, the handlers after it
		// are skipped and the exception propagates.
		super.init(cc);
		// Each handler receives this controller, in the same order as the fields were assigned.
		_info_msg_handler.init(this);
		_connect_handler.init(this);
		_set_course_handler.init(this);
		_sys_email_handler.init(this);
		_user_list_handler.init(this);
		_import_handler.init(this);
		_course_group_handler.init(this);
		_user_group_handler.init(this);
		_courses_handler.init(this);
		_faq_handler.init(this);
		_chat_handler.init(this);
		_cond_handler.init(this);
		_role_handler.init(this);
		_credit_handler.init(this);
		_remove_enrol_handler.init(this);
		_user_import_handler.init(this);
		
		_tests_list_handler.init(this);
		_db_edit_handler.init(this);
		_course_edit_handler.init(this);
		_export_handler.init(this);
		_condition_end_handler.init(this);
		_vse_handler.init(this);
		_help_handler.init(this);
		_agent_handler.init(this);
		_qualification_handler.init(this);
	}

	/**
	 * Releases every handler and then the parent. An AppException from any destroy call stops the
	 * sequence, and the remaining handlers and super.destroy are then not called.
	 */
	public void destroy()
			throws AppException
	{
		// Handlers are destroyed in the same order as init, not in reverse.
		_info_msg_handler.destroy();
		_connect_handler.destroy();
		_set_course_handler.destroy();
		_sys_email_handler.destroy();
		_user_list_handler.destroy();
		_import_handler.destroy();
		_course_group_handler.destroy();
		_user_group_handler.destroy();
		_courses_handler.destroy();
		_faq_handler.destroy();
		_chat_handler.destroy();
		_cond_handler.destroy();
		_role_handler.destroy();
		_credit_handler.destroy();
		_remove_enrol_handler.destroy();
		_user_import_handler.destroy();
		
		_tests_list_handler.destroy();
		_db_edit_handler.destroy();
		_course_edit_handler.destroy();
		_export_handler.destroy();
		_condition_end_handler.destroy();
		_vse_handler.destroy();
		_help_handler.destroy();
		_agent_handler.destroy();
		_qualification_handler.destroy();
		
		// The separate notification handler from the end of the constructor is released here as
		// well.
		_course_group_notification_handler.destroy();
		
		// The parent is torn down last, so it is still in place while each handler is released.
		super.destroy();
	}



	/**
	 * Maps each admin URL path to the command number that handleEvent switches on. For example,
	 * "/user/list" maps to 28, which handleEvent sends to _user_list_handler.list. The numbers are
	 * grouped by feature, not by value. Some entries have no case in the switch: 74 (/chat/sort)
	 * and 94 (/cond/update) fall through to the parent's handleEvent. A new admin path needs an
	 * entry here and a case in handleEvent.
	 */
	private static final Event[] _admin_events = {
		new Event("/showloged/deleteall",		   2),
		new Event("/showloged/delete",			   3),
		new Event("/showloged/enablelogin",		   4),
		new Event("/showloged/list",				   5),
		new Event("/showloged/management",			   261),
		new Event("/notlogged/show",				   345),
		new Event("/notlogged/delall",				   346),
		new Event("/notlogged/del",						   347),
		new Event("/notlogged/doDelall",				   348),
		new Event("/msginfo", 						6),
		new Event("/msginfo/add", 					7),
		new Event("/msginfo/delete", 				8),
		new Event("/msginfo/edit", 					9),
		new Event("/msginfo/update", 				10),
		new Event("/setcourse", 					11),
		new Event("/setcourse/add", 				12),
		new Event("/setcourse/remove", 				13),
		new Event("/setcourse/delete", 				14),
		new Event("/setcourse/new", 				15),
		new Event("/setcourse/edit", 				16),
		new Event("/setcourse/update", 				17),
		new Event("/setcourse/selectNew",			   384),
		new Event("/setcourse/setNew",				   257),
		new Event("/setcourse/enrol/delete",		  254),
		new Event("/setcourse/enrol/remove",		  253),
		new Event("/sysemail/list", 				18),
		new Event("/sysemail/send", 				19),
		new Event("/sysemail/sort", 				20),
		new Event("/user/edit", 					21),
		new Event("/user/update", 					22),
		new Event("/user/new", 						23),
		new Event("/user/new_retry", 				24),
		new Event("/user/add", 						25),
		new Event("/user/remove", 					26),
		new Event("/user/delete/passroles",		    649),
		new Event("/user/delete", 					27),
		new Event("/user/list", 					28),
		new Event("/user/sort", 					29),
		new Event("/user/showRoles", 				30),		
		new Event("/user/showCredit", 				234),		
		new Event("/user/addCredit", 				235),
		new Event("/user/import",				      269),
		new Event("/user/import/form",				      268),
		new Event("/user/import/chooseG",				      272),
		new Event("/user/import/details",				      273),
		new Event("/user/qualification/list",		  626),
		new Event("/user/qualification/save",		  628),
		new Event("/user/qualification/delete",		  629),
		new Event("/user/qualification/delete/quest",		  630),
		new Event("/user/qualification/edit",		  627),
		new Event("/user/qualification/change",		  631),
		new Event("/user/qualification/assign",		  632),
		
		new Event("/tests/content",					   305),
		new Event("/tests/list",					   281),
		new Event("/tests/edit",					   282),
		new Event("/tests/add",						   283),
		new Event("/tests/delete",					   284),
		new Event("/tests/remove",					   287),
		new Event("/tests/new",						   286),
		new Event("/tests/update",					   285),
		new Event("/tests/newQuestion",				   334),
		new Event("/tests/deleteQuestion",			   339),
		new Event("/tests/newQuestion/check",		   335),
		new Event("/tests/otherpos",				   351),
		new Event("/tests/pictures",				   515),
		new Event("/tests/otherpos_MAP",			   352),
		new Event("/tests/newQuestion/image",		   353),
		new Event("/tests/answer/image",			   355),
		new Event("/tests/mail/admin",			   520),
		new Event("/tests/mail/send",			   521),
		new Event("/tests/mail/send_next",		   529),
		new Event("/tests/editRandom",							   531),
		new Event("/tests/updateRnd",							   532),
		new Event("/tests/delRandom",							   543),
		new Event("/tests/delRandomSection",									533),
		new Event("/tests/addRandom",										534),
		new Event("/tests/newRandomPart",									535),
		new Event("/attempts/edit",						536),
		
		new Event("/course/manifest",				   306),
		new Event("/course/manifest/update",			   320),
		new Event("/course/manifest/pages",			   321),
		new Event("/course/manifest/update/pages",     322),
		new Event("/course/manifest/newPage",		   336),
		new Event("/course/manifest/deletePage",	   337),
		new Event("/course/manifest/addElem",	   340),
		new Event("/course/manifest/delElem",	   341),
		new Event("/course/manifest/editElem",	   342),
		new Event("/course/manifest/uploadPage",	   509),	
		new Event("/course/import/page",	           510),	
		new Event("/course/condition",					343),
		new Event("/course/delete_db",					338),
	
		new Event("/course/default",				   307),
		new Event("/course/cond",				   308),
		new Event("/course/cond/update",				   70),
		new Event("/course/cond/end",					344),
		new Event("/cond/end_del",					357),
		
		new Event("/cpack/edit",				   312),
		new Event("/cpack/update",				   313),
		
		new Event("/cond/course/sort",					395),
		new Event("/cond/cond/sort",					398),
		new Event("/cond/type",					396),
		new Event("/cond/end",					397),
		new Event("/cond/list",					399),
		new Event("/courses/cond/list",					400),
		
		new Event("/courses/terms/edit",				   548),
		new Event("/courses/terms/update",				   549),
		new Event("/courses/terms/delete",				   550),
		new Event("/courses/terms/list",				   551),
		new Event("/enrollment/list",				   304),
		new Event("/enrollment/detail",				   311),
		new Event("/enrollment/edit",				   326),
		new Event("/enrollment/update",				   327),
		new Event("/db",						   301),		
		new Event("/import/prepare",				   66),
		new Event("/import/process",				   315),
		new Event("/import/new",				   67),
		new Event("/import/delete", 				68),
		new Event("/import/delConfirmed", 			69),
		new Event("/coursegroup",				   31),
		new Event("/coursegroup/list",				   32),
		new Event("/coursegroup/new",				   33),
		new Event("/coursegroup/add",				   34),
		new Event("/coursegroup/remove",			   35),
		new Event("/coursegroup/delete",			   36),
		new Event("/coursegroup/edit",				   38),
		new Event("/coursegroup/update",			   39),
		new Event("/coursegroup/listAll",			   40),
		new Event("/coursegroup/sort",			   248),
		new Event("/coursegroup/show/ugroups",			   270),
		new Event("/coursegroup/add/ugroup",			   271),
		new Event("/coursegroup/show/del/ugroups",			   332),
		new Event("/coursegroup/del/ugroup",			   333),
		new Event("/user2cgroup",				   41),
		new Event("/user2cgroup/assign",			   42),
		new Event("/user2cgroup/add",				   43),
		new Event("/user2cgroup/remove",			   44),
		new Event("/user2cgroup/edit",				   45),
		new Event("/user2cgroup/delete",			   46),
		new Event("/user2cgroup/update",			   47),
		new Event("/user2cgroup/prepare",			   48),
		new Event("/user2cgroup/deleteall",			   49),
		new Event("/user2cgroup/new",				   50),
		new Event("/usergroup/list",				   60),
		new Event("/usergroup/new",					   52),
		new Event("/usergroup/add",					   53),
		new Event("/usergroup/remove",				   54),
		new Event("/usergroup/delete",				   55),
		new Event("/usergroup/assign",				   56),
		new Event("/usergroup/edit",				   58),
		new Event("/usergroup/update",				   59),
		new Event("/usergroup/listAll",				   61),
		new Event("/usergroup/sort",				   252),
		new Event("/courses/sort",					   62),
		new Event("/courses/list",					   63),
		new Event("/courses/edit",					   64),
		new Event("/courses/update",					65),
		
		new Event("/chat/new",					204),
		new Event("/chat/list",					   72),
		new Event("/chat/filter",				 362),		
		new Event("/chat/add",					   73),
		new Event("/chat/sort",					   74),
		new Event("/chat/remove",				75),
		new Event("/chat/delete",				76),
		new Event("/chat/edit",					77),
		new Event("/chat/update",				78),
		new Event("/chat/answer",					 205),
		new Event("/chat/view",				 256),
		new Event("/faq/sort", 						79),
		new Event("/faq/list", 						80),
		new Event("/faq/add", 						81),
		new Event("/faq/new", 						203),
		new Event("/faq/edit", 						82),
		new Event("/faq/update", 					83),
		new Event("/faq/delete", 					84),
		new Event("/faq/delConfirmed",			    85),
		new Event("/faq/viewfaq",				 86),
		new Event("/faq/import/select",				 369),
		new Event("/faq/import/import",				 370),
		new Event("/cond",							   87),
		new Event("/cond/sort",							   367),
		new Event("/cond/new",							   89),
		new Event("/cond/new/object",							   385),
		new Event("/cond/new/date",							   552),
		new Event("/cond/new/text",							   386),
		new Event("/cond/add", 							90),		
		new Event("/cond/remove", 						91),
		new Event("/cond/delete", 						92),
		new Event("/cond/detail", 						391),
		new Event("/cond/del",							   350),
		new Event("/cond/update", 						94),
		new Event("/cond/edit/level", 						387),
		new Event("/cond/delete/level", 						388),
		new Event("/cond/settext", 						389),
		new Event("/cond/settext/update", 						390),
		new Event("/roles/sort", 					206),
		new Event("/roles/list", 					96),
		new Event("/roles/remove", 					207),
		new Event("/roles/delete", 					100),
		new Event("/roles/defaults", 				95),
		
		new Event("/roles/pass/single/verify",			 637),
		new Event("/roles/pass/single/userlist",			 638),
		new Event("/roles/pass/single/execute",			 646),
		new Event("/roles/pass/userlistfrom",			 639),
		new Event("/roles/pass/sort/users/from",		 640),
		new Event("/roles/pass/roletype/roletypelist",		 641),
		new Event("/roles/pass/sort/roletype",		 642),
		new Event("/roles/pass/userlistto",			 643),
		new Event("/roles/pass/sort/users/to",		 644),
		new Event("/roles/pass/verify",		 645),
		new Event("/roles/pass/roletype/execute",		 647),
		new Event("/roles/pass/allroles/execute",		 648),
		
		new Event("/roles/default/admin", 			208),
		new Event("/roles/default/tutor", 			209),
		new Event("/roles/default/odbor", 			210),
		new Event("/roles/default/manager", 		211),
		new Event("/roles/default/pedagog", 		464),
		new Event("/roles/course/tutor", 			212),
		new Event("/roles/course/manager", 			547),		
		new Event("/roles/cgroup/tutor", 			213),
		new Event("/roles/ugroup/manager",			214),
		new Event("/roles/ugroup/admin", 			215),
		new Event("/roles/ugroup/odbor", 			216),
		new Event("/roles/user/manager", 			217),
		new Event("/roles/user/admin", 				218),
		new Event("/roles/user/odbor", 				219),
		new Event("/roles/list/users", 				220),
		new Event("/roles/sort/users", 				221),
		new Event("/roles/assign/user", 			97),
		new Event("/roles/new/type", 				222),
		new Event("/roles/new/object", 				223),
		new Event("/roles/new/object/list", 		226),
		new Event("/roles/new/object/sort", 		227),
		new Event("/roles/new/user", 				224),
		
		new Event("/export/users",						328),
		new Event("/export/users/columns",						546),
		new Event("/export/users/warning",						330),
		new Event("/export/users/process",						331),
		
		new Event("/vse/import",	494),
		new Event("/vse/import/students",	495),
		new Event("/vse/import/pedagogs",	496),
		new Event("/vse/import/assigns",	497),
		new Event("/vse/import/roles",	498),
		new Event("/vse/import/classes",	499),
		new Event("/vse/import/students/skip",	500),
		new Event("/vse/import/pedagogs/skip",	501),
		new Event("/vse/import/assigns/skip",	502),
		new Event("/vse/import/roles/skip",	503),
		new Event("/vse/import/classes/skip",	504),
		
		new Event("/import/picture",	516),	
		new Event("/import/hotmedia",	517),
		new Event("/test/quest/delmed",	518),
		new Event("/test/quest/delimg",	519),
		new Event("/course/info",	553),
		new Event("/course/info/frame",	596),
		new Event("/agents/config",	592),
		new Event("/agents/config/save",	593),
		new Event("/view/flash",	613),
		new Event("/view/mvr", 614),
		new Event("/view/picture", 615),
		
		new Event("/courseGroup/assignNotification/notSend", 656),
		new Event("/courseGroup/assignNotification/send", 657),
		new Event("/courseGroup/assignNotification/mainHandler", 658),
	};
	
	/**
	 * Fills res in place and returns nothing. The parent's entries are added first, then the admin
	 * table, so the result holds both sets of paths.
	 */
	protected void getEvents(Hashtable res)
	{
		super.getEvents(res);
		// formatEventTable, inherited from the parent, turns the Event array into entries of res.
		formatEventTable(res, _admin_events);
	}
	
	/**
	 * Ten groups, numbered 2001 to 2010, each holding an array of comparator numbers. Group sizes
	 * range from zero (2010) to seven (2006).
	 */
	private static final ComparatorGroup[] _comparatorGroups = {
		new ComparatorGroup(2001, new int[]{1014}),
		new ComparatorGroup(2002, new int[]{1048, 1054}),
		new ComparatorGroup(2003, new int[]{1004, 1105, 1011}),
		new ComparatorGroup(2004, new int[]{1012, 1013, 1030, 1110}),
		new ComparatorGroup(2005, new int[]{1003}),
		new ComparatorGroup(2006, new int[]{1007, 1005, 1006, 1008, 1034, 1010, 1009}),
		new ComparatorGroup(2007, new int[]{1043, 1056}),
		new ComparatorGroup(2008, new int[]{1015}),
		new ComparatorGroup(2009, new int[]{1041, 1042, 2009}),
		new ComparatorGroup(2010, new int[0]) // has no comparators to change, only returns
	};
	
	/**
	 * Returns the static array itself rather than a copy. Any change a caller makes to it is seen
	 * by every instance.
	 */
	protected ComparatorGroup[] getComparatorGroups() {
		return _comparatorGroups;
	}

	/**
	 * Called with the command number that the event table produced for the request path. It
	 * returns the int result of the chosen handler method, a fixed number for a few commands, or
	 * the parent's result.
	 */
	protected int handleEvent(HttpServletRequest req, HttpServletResponse res, Profile profile, int cmd)
	{
		AdminProfileImpl ap;
		// A profile of another type throws ClassCastException. That path logs a warning at level 1
		// and returns badRequest without calling any handler. A null profile passes the cast, so
		// handlers would then receive ap as null.
		try {ap = (AdminProfileImpl)profile;
		} catch (ClassCastException e) {
			Edoceo.getApp().logWarning(1, "command for another user type", profile);
			return badRequest(req, res);
		}
		// Each case returns straight away, so there is no fall-through except where two labels
		// share a body. For example, cmd 28 returns _user_list_handler.list(req, res, ap).
		switch (cmd) {
			// Commands 2 to 5 and 261 come from the /showloged paths and all go to the connect
			// handler.
			case 2:
				return _connect_handler.disconnectAll(req, res, ap);
			case 3:
				return _connect_handler.disconnectOne(req, res, ap);
			case 4:
				return _connect_handler.enableLogin(req, res, ap);
			case 5:
				return _connect_handler.list(req, res, ap);				
			case 261:
				return _connect_handler.management(req, res, ap);
				
			// Commands 345 to 348 are the /notlogged paths and also go to the connect handler.
			case 345:
				return _connect_handler.notlogged(req, res, ap);
			case 346:
				return _connect_handler.delall(req, res, ap);
			case 347:
				return _connect_handler.del(req, res, ap);
			case 348:
				return _connect_handler.doDelall(req, res, ap);
									
			// Listing info messages is the one call here that receives neither the request, the
			// response nor the profile.
			case 6:
				return _info_msg_handler.list();
			case 7:
				return _info_msg_handler.add(req,res,ap);
			case 8:
				return _info_msg_handler.delete(req,res,ap);
			case 9:
				return _info_msg_handler.edit(req, res, ap);
			case 10:
				return _info_msg_handler.update(req, res, ap);

			case 11:
				return _set_course_handler.list(req, res, ap);
			case 12:
				return _set_course_handler.insert(req, res, ap);
			case 13:
				return _set_course_handler.remove(req, res, ap);
			case 14:
				return _set_course_handler.delete(req, res, ap);
			case 15:
				return _set_course_handler.create(req, res, ap);
			case 16:
				return _set_course_handler.edit(req, res, ap);
			case 17:
				return _set_course_handler.update(req, res, ap);
			// The /setcourse/selectNew path, 384, calls sellNew, and 257 then calls setNew.
			case 384:
				return _set_course_handler.sellNew(req, res, ap);
			case 257:
				return _set_course_handler.setNew(req, res, ap);
			// The two /setcourse/enrol paths go to the remove-enrol handler, not the set-course
			// handler.
			case 254:
				return _remove_enrol_handler.delete(req, res, ap);
			case 253:
				return _remove_enrol_handler.remove(req, res, ap);
												
			case 18:
				return _sys_email_handler.list(req, res, ap);
			case 19:
				return _sys_email_handler.insert(req,res,ap);
			case 20:
				return _sys_email_handler.sort(req, res, ap);
				
			case 21:
				return _user_list_handler.edit(req, res, ap);
			case 22:
				return _user_list_handler.update(req, res, ap);
			case 23:
				return _user_list_handler.create_empty(req , res , ap);
			case 24:
				return _user_list_handler.create(req , res , ap);
			case 25:
				return _user_list_handler.insert(req , res , ap);
			case 26:
				return _user_list_handler.remove(req , res , ap);
			case 27:
				return _user_list_handler.delete(req , res , ap);
			case 28:
				return _user_list_handler.list(req , res , ap); 
			case 29:
				return _user_list_handler.sort(req , res , ap); 
			case 30:
				return _user_list_handler.showRoles(req , res , ap);
			case 234:
				return _credit_handler.list(req, res, ap);
			case 235:
				return _credit_handler.addCredit(req, res, ap);
			// Command 649 (/user/delete/passroles) asks about passing roles before a user is
			// deleted, while 27 performs the delete.
			case 649:
				return _user_list_handler.passRolesBeforeUserDeleteQuestion(req , res , ap);
			case 269:
				return _user_import_handler.importData(req, res, ap);
			case 268:
				return _user_import_handler.prepImport(req, res, ap);
			case 272:
				return _user_import_handler.chooseGroup(req, res, ap);
			case 273:
				return _user_import_handler.parseFile(req, res, ap);
				
			// Commands 31 (/coursegroup) and 32 (/coursegroup/list) share one body and produce the
			// same listing.
			case 31:
			case 32:
				return _course_group_handler.list(req, res, ap);
			case 33:
				return _course_group_handler.newGroup(req, res, ap);
			case 34:
				return _course_group_handler.insert(req, res, ap);
			case 35:
				return _course_group_handler.remove(req, res, ap);
			case 36:
				return _course_group_handler.delete(req, res, ap);
			case 38:
				return _course_group_handler.edit(req, res, ap);
			case 39:
				return _course_group_handler.update(req, res, ap);
			// Command 40 calls listUsers, as 41 and 45 do further down.
			case 40:
				return _course_group_handler.listUsers(req, res, ap);
			case 248:
				return _course_group_handler.sort(req, res, ap);

			case 270:
				return _course_group_handler.showUgroups(req, res, ap);
			case 271:
				return _course_group_handler.addUgroup(req, res, ap);
			case 332:
				return _course_group_handler.showDelUgroups(req, res, ap);
			case 333:
				return _course_group_handler.delUgroup(req, res, ap);

			// The /user2cgroup commands 41 to 50 are served by the course group handler too. Of
			// these, 41 and 45 both list users, the same call as 40.
			case 41:
				return _course_group_handler.listUsers(req, res, ap);
			case 42:
				return _course_group_handler.chooseNewUser(req, res, ap);
			case 43:
				return _course_group_handler.addUser(req, res, ap);
			case 44:
				return _course_group_handler.removeUserFromGroup(req, res, ap);
			case 45:
				return _course_group_handler.listUsers(req, res, ap);
			case 46:
				return _course_group_handler.deleteUser(req, res, ap);
			case 47:
				return _course_group_handler.hisCgroups(req, res, ap);
			case 48:
				return _course_group_handler.removeGroupFromUser(req, res, ap);
			case 49:
				return _course_group_handler.deleteGroup(req, res, ap);
			case 50:
				return _course_group_handler.addGroup(req, res, ap);
				
			// The user group list is command 60, although the neighbouring user group commands are
			// numbered 52 to 61.
			case 60:
				return _user_group_handler.list(req, res, ap);
			case 52:
				return _user_group_handler.new_group(req, res, ap);
			case 53:
				return _user_group_handler.insert(req, res, ap);
			case 54:
				return _user_group_handler.remove(req, res, ap);
			case 55:
				return _user_group_handler.delete(req, res, ap);
			case 56:
				return _user_group_handler.swop(req, res, ap);
			case 58:
				return _user_group_handler.edit(req, res, ap);
			case 59:
				return _user_group_handler.update(req, res, ap);
			case 61:
				return _user_group_handler.listUsers(req, res, ap);
			case 252:
				return _user_group_handler.sort(req, res, ap);
				
			case 62:
				return _courses_handler.sortCourses(req, res, ap);
			case 63:
				return _courses_handler.listCourses(req, res, ap);
			case 64:
				return _courses_handler.edit(req, res, ap);
			case 65:
				return _courses_handler.update(req, res, ap);
			// The term commands 548 to 551 (/courses/terms) are handled by the courses handler.
			case 548:
				return _courses_handler.editTerm(req, res, ap);
			case 549:
				return _courses_handler.updateTerm(req, res, ap);
			case 550:
				return _courses_handler.deleteTerm(req, res, ap);
			case 551:
				return _courses_handler.listTerm(req, res, ap);
				
			// Command 66 (/import/prepare) adds a course, 315 processes the upload and 67
			// (/import/new) loads the course.
			case 66:
				return _import_handler.addCourse(req, res, ap);
			case 315:
				return _import_handler.uploadProcess(req, res, ap);
			case 67:
				return _import_handler.loadCourse(req, res, ap);

			// Two page uploads go to different handlers: 509 to the course edit handler and 510
			// (/course/import/page) to the import handler.
			case 509:
				return _course_edit_handler.addNewPageUpgrade(req, res, ap);
			case 510:
				return _import_handler.loadCoursePage(req, res, ap);
			
			// Commands 68 and 69 come from /import/delete and /import/delConfirmed, but they are
			// served by the courses handler.
			case 68:
				return _courses_handler.deleteCourse(req, res, ap);
			case 69:
				return _courses_handler.deleteConfirmed(req, res, ap);
				
			case 72:
				return _chat_handler.list(req, res, ap);
			case 73:
				return _chat_handler.add(req, res, ap);
			case 75:
				return _chat_handler.remove(req, res, ap);
			case 76:
				return _chat_handler.delete(req, res, ap);
			case 77:
				return _chat_handler.edit(req, res, ap);
			case 78:
				return _chat_handler.update(req, res, ap);
			case 204:
				return _chat_handler.newChatMessage(req, res, ap);
			case 205:
				return _chat_handler.view_message(req, res, ap);
			case 256:
				return _chat_handler.show_message(req, res, ap);
			case 362:
				return _chat_handler.filter(req, res, ap);
			
			case 79:
				return _faq_handler.sortFaqs(req, res, ap);
			case 80:
				return _faq_handler.listFaqs(req, res, ap);
			case 81:
				return _faq_handler.addFaq(req, res, ap);
			case 203:
				return _faq_handler.newFaq(req, res, ap);
			case 82:
				return _faq_handler.editFaq(req, res, ap);
			case 83:
				return _faq_handler.updateFaq(req, res, ap);
			case 84:
				return _faq_handler.delete(req, res, ap);
			case 85:
				return _faq_handler.delConfirmed(req, res, ap);
			case 86:
				return _faq_handler.viewFaq(req, res, ap);
			// Commands 87 (/cond) and 367 (/cond/sort) make the same sort call.
			case 87:
				return _cond_handler.sort(req, res, ap);
			case 367:
				return _cond_handler.sort(req, res, ap);
			case 89:
				return _cond_handler.newCond(req, res, ap);
			// Each kind of new condition has its own command: 385 for object, 386 for text and 552
			// for date.
			case 385:
				return _cond_handler.newCondObject(req, res, ap);
			case 386:
				return _cond_handler.newCondText(req, res, ap);
			case 552:
				return _cond_handler.newCondDate(req, res, ap);

			case 90:
				return _cond_handler.addCond(req, res, ap);
			case 91:
				return _cond_handler.remove(req, res, ap);
			case 92:
				return _cond_handler.delete(req, res, ap);
			// The role commands 95 to 100 and 206 to 227 all go to the role handler. Command 95 is
			// /roles/defaults.
			case 95 :
				return _role_handler.showDefaults(req, res, ap);
			case 96:
				return _role_handler.listAll(req, res, ap);
			case 97:
				return _role_handler.assignUser(req, res, ap);
			case 100:
				return _role_handler.deleteRole(req, res, ap);
				
			case 370:
				return _faq_handler.importFaqs(req, res, ap);
			case 369:
				return _faq_handler.selectFileToImport(req, res, ap);
			
			case 206: 
				return _role_handler.sortAll(req, res, ap);
			case 207:
				return _role_handler.removeRole(req, res, ap);
			// Each default-role command from 208 to 211, plus 464, calls a separate setter on the
			// role handler.
			case 208:
				return _role_handler.setDefaultAdmin(req, res, ap);
			case 209:
				return _role_handler.setDefaultTutor(req, res, ap);
			case 210:
				return _role_handler.setDefaultOdbor(req, res, ap);
			case 211:
				return _role_handler.setDefaultManager(req, res, ap);
				case 464:
				return _role_handler.setDefaultPedagog(req, res, ap);
			case 212:
				return _role_handler.setCourseTutor(req, res, ap);
			case 547:
				return _role_handler.setCourseManager(req, res, ap);
			case 213:
				return _role_handler.setCourseGroupTutor(req, res, ap);
			case 214:
				return _role_handler.setUserGroupManager(req, res, ap);
			case 215:
				return _role_handler.setUserGroupAdmin(req, res, ap);
			case 216:
				return _role_handler.setUserGroupOdbor(req, res, ap);
			case 217:
				return _role_handler.setUserManager(req, res, ap);
			case 218:
				return _role_handler.setUserAdmin(req, res, ap);
			case 219:
				return _role_handler.setUserOdbor(req, res, ap);
			case 220:
				return _role_handler.listUsers(req, res, ap);
			case 221:
				return _role_handler.sortUsers(req, res, ap);
			case 222:
				return _role_handler.newRole(req, res, ap);
			case 223:
				return _role_handler.chooseObject(req, res, ap);
			case 226:
				return _role_handler.listObjects(req, res, ap);
			case 227:
				return _role_handler.sortObjects(req, res, ap);
			case 224:
				return _role_handler.chooseUser(req, res, ap);
			// Commands 281 to 287 are the /tests list, edit, add, delete, update, new and remove
			// paths.
			case 283:
				return _tests_list_handler.insert(req,res,ap);
			case 284:
				return _tests_list_handler.delete(req,res,ap);
			case 287:
				return _tests_list_handler.remove(req,res,ap);
			case 281:
				return _tests_list_handler.list(req,res,ap);
			case 282:
				return _tests_list_handler.edit(req,res,ap);
			case 285:
				return _tests_list_handler.update(req,res,ap);
			case 286:
				return _tests_list_handler.create(req,res,ap);
			// Command 305 (/tests/content) calls the method named contect.
			case 305:
				return _tests_list_handler.contect(req,res,ap);
			case 301:
				return _db_edit_handler.menu(req,res,ap);
			case 304:
				return _db_edit_handler.enrollments_list(req,res,ap);
			case 311:
				return _db_edit_handler.enrollments_detail(req,res,ap);
			case 326:
				return _db_edit_handler.enrollments_edit(req,res,ap);
			case 327:
				return _db_edit_handler.enrollments_update(req,res,ap);
			case 306:
				return _course_edit_handler.manifestList(req,res,ap);
			case 320:
				return _course_edit_handler.updateManifest(req,res,ap);
			case 321:
				return _course_edit_handler.pagesManifest(req,res,ap);
			case 322:
				return _course_edit_handler.updatePagesXMLManifestu(req,res,ap);
			case 312:
				return _course_edit_handler.editCpack(req,res,ap);
			case 313:
				return _course_edit_handler.updateCpack(req,res,ap);
			case 307:
				return _course_edit_handler.listCpack(req,res,ap);
			case 308:
				return _course_edit_handler.listAllConditions(req,res,ap);
			// Command 70 (/course/cond/update) is served by the DB edit handler, not the course
			// edit handler that serves 308.
			case 70:
				return _db_edit_handler.updateCondition(req, res, ap);
			// The four export commands, 328, 546, 330 and 331, pass only the request and the admin
			// profile.
			case 328:
				return _export_handler.list(req,ap);
			case 546:
				return _export_handler.columns(req,ap);
				
			case 330:
				return _export_handler.warning(req,ap);
				
			case 331:
				return _export_handler.process(req,ap);
				
			case 334:
				return _tests_list_handler.addElement(req,res,ap);
				
			case 335:
				return _tests_list_handler.addQuestion(req,res,ap);
			case 336:
				return _course_edit_handler.addPages(req,res,ap);
			case 337:
				return _course_edit_handler.deletePages(req,res,ap);
			case 340:
				return _course_edit_handler.addElem(req,res,ap);
			case 341:
				return _course_edit_handler.delElem(req,res,ap);
			case 342:
				return _course_edit_handler.editElem(req,res,ap);
			
			
				
			case 338:
				return _course_edit_handler.deleteCourse(req,res,ap);
				
			case 339:
				return _tests_list_handler.delQuestion(req,res,ap);
			case 343:
				return _course_edit_handler.addCondition(req,res,ap);
			// Command 344 passes null as the fourth argument, so addConditionEnd runs without that
			// extra value.
			case 344:
				return _course_edit_handler.addConditionEnd(req, res, ap, null);
			case 357:
				return _condition_end_handler.delConditionEnd(req, res, ap);
			case 351:
				return _tests_list_handler.otherPos(req,res,ap);
				
			case 352:
				return _tests_list_handler.otherPos_MAP(req,res,ap);
			case 353:
				return _tests_list_handler.addAnswerImage(req,res,ap);
				
			case 355:
				return _tests_list_handler.answerIkon(req,res,ap);
		
			case 387:
				return _cond_handler.editLevel(req,res,ap);
			case 388:
				return _cond_handler.deleteLevel(req,res,ap);
			case 389:
				return _cond_handler.view_setText(req,res,ap);
			case 390:
				return _cond_handler.setText(req,res,ap);	
			case 391:
				return _cond_handler.view_detail(req,res,ap);	
			case 395:
				return _condition_end_handler.sortCourses(req,res,ap);
			// Command 396 (/cond/type) returns the fixed number 202 without calling any handler.
			case 396:
				return 202;
			case 397:
				return _condition_end_handler.dispatch(req,res,ap);
			case 398:
				return _course_edit_handler.sortConditions(req, res, ap);
			case 399:
				return _condition_end_handler.listCondition(req, res, ap);
			case 400:
				return _condition_end_handler.listCourses(req, res, ap);
				
			case 350:
				return _course_edit_handler.del(req, res, ap);
				
			// The VSE import runs as a form (494) followed by one step per data kind. Each kind
			// has an import command (495 to 499) and a skip command (500 to 504).
			case 494:
				return _vse_handler.showForm(req, res, ap);
			case 495:
				return _vse_handler.importStudents(req,res,ap);
			case 496:
				return _vse_handler.importPedagogs(req,res,ap);
			case 497:
				return _vse_handler.importAssigns(req,res,ap);
			case 498:
				return _vse_handler.importRoles(req,res,ap);
			case 499:
				return _vse_handler.importClasses(req,res,ap);
			case 500:
				return _vse_handler.skipStudents(req,res,ap);
			case 501:
				return _vse_handler.skipPedagogs(req,res,ap);
			case 502:
				return _vse_handler.skipAssigns(req,res,ap);
			case 503:
				return _vse_handler.skipRoles(req,res,ap);
			case 504:
				return _vse_handler.skipClasses(req,res,ap);
			case 515:
				return _tests_list_handler.addPictures(req, res, ap);
			case 516:
				return _tests_list_handler.updatePictureQuestion(req, res, ap);
			case 517:
				return _tests_list_handler.updateHotMediaQuestion(req, res, ap);
			case 518:
				return _tests_list_handler.delQuestionMedia(req, res, ap);
			case 519:
				return _tests_list_handler.delQuestionImage(req, res, ap);
			
			// The help commands 520, 521 and 529 come from the /tests/mail paths.
			case 520:
				return _help_handler.support_mail(req, res, ap);
			case 521:
				return _help_handler.sendMail(req, res, ap);
			case 529:
				return _help_handler.sendMailNext(req, res, ap);	
			case 531:
				return _tests_list_handler.editRandom(req, res, ap);
			case 532:
				return _tests_list_handler.updateRandom(req, res, ap);
			// Command 543 (/tests/delRandom) calls removeRandomPart, and 533
			// (/tests/delRandomSection) calls deleteRandomPart.
			case 543:
				return _tests_list_handler.removeRandomPart(req, res, ap);	
			case 533:
				return _tests_list_handler.deleteRandomPart(req, res, ap);	
			case 534:
				return _tests_list_handler.addRandomPart(req, res, ap);
			case 535:
				return _tests_list_handler.newRandomPart(req, res, ap);
			case 536:
				return _tests_list_handler.editAttemptTest(req, res, ap);
			case 592:
				return _agent_handler.agentConfigShow(req, res, ap);
			case 593:
				return _agent_handler.agentConfigSave(req, res, ap);
			// Command 553 passes the original profile instead of ap. It calls _course_handler,
			// which is not one of the fields declared in this class.
			case 553:
				return _course_handler.courseInfo(req, res, profile);
			case 596:
				return _course_handler.showInfoFrames(req, res, ap);
			// Commands 613 to 615 (/view/flash, /view/mvr and /view/picture) return the fixed
			// numbers 378, 379 and 380, and no handler is called.
			case 613:
				return 378;
			case 614:
				return 379;
			case 615:
				return 380;
			case 626:
				return _qualification_handler.list(req,res,ap);
			case 627:
				return _qualification_handler.edit(req,res,ap);
			case 628:
				return _qualification_handler.save(req,res,ap);
			case 629:
				return _qualification_handler.delete(req,res,ap);
			case 630:
				return _qualification_handler.deleteQuestion(req,res,ap);
			case 631:
				return _qualification_handler.changeAssignList(req,res,ap);
			// Command 632 hands the user list handler to the qualification handler, so the assign
			// step can use that handler's methods.
			case 632:
				return _qualification_handler.assignProcess(req,res,ap,_user_list_handler);
				
			// Commands 637 to 648 are the /roles/pass paths. The single-role path runs verify
			// (637), user list (638) and execute (646). Other paths have separate from-list and
			// to-list user commands with sorts, a role-type list and sort, a verify (645), and two
			// executes (647 and 648).
			case 637			:		return _role_handler.passSingleRoleVerify(req,res,ap);
			case 638			:		return _role_handler.passSingleRoleUsersList(req,res,ap);
			case 646				:		return _role_handler.passSingleRoleExecute(req,res,ap);
			case 639					:		return _role_handler.passUsersListFrom(req,res,ap);
			case 640						:		return _role_handler.sortRolePassUsersFrom(req,res,ap);
			case 641		:		return _role_handler.passRoleTypeUsersRoleTypeList(req,res,ap);
			case 642							:		return _role_handler.sortRoleTypes(req,res,ap);
			case 643						:		return _role_handler.passUsersListTo(req,res,ap);
			case 644							:		return _role_handler.sortRolePassUsersTo(req,res,ap);
			case 645							:		return _role_handler.passRoleVerify(req,res,ap);
			case 647					:		return _role_handler.passRoletypeExecute(req,res,ap);
			case 648					:		return _role_handler.passAllrolesExecute(req,res,ap);
			
			// The three notification commands use the separate instance from the end of the
			// constructor, not the one shared by the other handlers. Command 656 calls the method
			// named transformer.
			case 658:    return _course_group_notification_handler.mainHandler(req,res,ap);
			case 657:    return _course_group_notification_handler.send(req,res,ap);
			case 656: return _course_group_notification_handler.transformer(req,res,ap);

				
		}
		// Reached only when no case matched, for example 74 or 94 from the event table. It passes
		// the original profile, not the cast ap.
		return super.handleEvent(req, res, profile, cmd);
	}


}
/* vim:set shiftwidth=4 tabstop=4 noexpandtab: */
