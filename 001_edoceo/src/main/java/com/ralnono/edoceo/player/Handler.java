/*
 * Turns each player request path into a response page as bytes. handleEvent looks the path up in
 * the table built by initCommands, fetches the current profile from PlayerServer, and dispatches
 * the request. Index, course list and right menu go straight to PageFormater, while opening,
 * absolving, navigating, deleting results and submitting tests first change the course packages
 * registered on the profile. Navigation turns a topic string into a move action and resolves the
 * target page in the package; sendPage then checks the page's condition and chooses a formatter by
 * page type. Errors are logged to standard output and answered with the formatter's error page.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.Page;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.cmi.CmiSession;
import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Core class of player server: takes Handler event, providing reaction and returns HTML page formated as byte array. Uses instance of
 * XMLPlayer to identify files, etc.
 */
public class Handler {
    /**
     * Navigation actions.
     */
    private static final int MOVE_TO_NEXT = 10;
    /**
     * These action codes are only compared with getAction's result inside navigate and sendPage,
     * so they need only differ from each other and from -1, which getAction returns for an
     * unrecognised topic.
     */
    private static final int MOVE_TO_PREV = 20;
    private static final int MOVE_TO_NEXT_DMC = 30;
    private static final int MOVE_TO_PREV_DMC = 40;
    private static final int MOVE_TO_CURRENT = 50;
    private static final int MOVE_TO_RESOURCE = 60;
    private static final int MOVE_TO_TOC = 70;
    private static final int MOVE_TO_EPILOG = 80;
    private static final int MOVE_TO_WORKSPACE = 90;
    private static final int MOVE_TO_CHAT = 100;
    private static final int MOVE_TO_INFO = 110;
    private static final int MOVE_TO_NOTES = 120;

    /**
     * Hashtable that assigns a number of command sent by Handler (for use with switch instruction instead of comparing Strings of event
     * names.)
     */
    protected Hashtable _commands;
    /**
     * Passed to PageFormater in the constructor.
     */
    protected XMLPlayer _iniFile;
    protected PageFormater _formater;
    /**
     * Answers every /command/cmi request; its string result is encoded in handleCMI.
     */
    protected CourseResultHandler _cmiHandler;

    /**
     * initCommands must run here, because getCommand, isCommand and handleEvent all read _commands
     * and would fail on a null table.
     */
    public Handler(XMLPlayer iniFile) {
        _iniFile = iniFile;
        initCommands();
        _formater = new PageFormater(_iniFile);
        _cmiHandler = new CourseResultHandler();
    }

    /**
     * Keys are matched as whole, case-sensitive strings by Hashtable, so a trailing slash or query
     * text makes the path unknown and getCommand returns NO_COMMAND.
     */
    private void initCommands() {
        _commands = new Hashtable();
        _commands.put("/", new Integer(PlayerConstants.GET_INDEX_PAGE));
        _commands.put("/command/courses/list", new Integer(PlayerConstants.GET_COURSE_LIST));
        _commands.put("/command/course/open", new Integer(PlayerConstants.OPEN_COURSE));
        _commands.put("/command/course/absolve", new Integer(PlayerConstants.ABSOLVE_COURSE));
        _commands.put("/command/courses/delete", new Integer(PlayerConstants.DELETE_COURSE_RESULTS));
        _commands.put("/command/cmi", new Integer(PlayerConstants.CMI_COMMAND));
        _commands.put("/command/showrightmenu", new Integer(PlayerConstants.GET_RIGHT_MENU));
        _commands.put("/command/navigate", new Integer(PlayerConstants.NAVIGATE));
        _commands.put("/command/course/test", new Integer(PlayerConstants.SET_TEST_ANSWERS));
    }

    /**
     * Most important method. Takes request and returns HTML page formated as byte array. See PlayerConstants for identifiers of commands
     * (corresponding with request parameters) sent from Handler.
     */
    public byte[] handleEvent(String commandString, Parameters params) {
        // Any path not in the table maps to NO_COMMAND and reaches the error branch below. The
        // profile fetched here is used only by the cases that call the formatter directly; the
        // other handlers fetch it again themselves.
        int command = getCommand(commandString);
        PlayerProfileImpl profile = PlayerServer.getPlayerProfile();
        switch (command) {
        case PlayerConstants.GET_INDEX_PAGE:
            return _formater.formatIndexPage(profile, params);
        case PlayerConstants.GET_COURSE_LIST:
            return _formater.formatCourseList(profile, params);
        case PlayerConstants.OPEN_COURSE:
            return openCourse(params);
        case PlayerConstants.CMI_COMMAND:
            return handleCMI(params);
        case PlayerConstants.DELETE_COURSE_RESULTS:
            return deleteCourseResult(params);
        case PlayerConstants.NAVIGATE:
            return navigate(params);
        case PlayerConstants.GET_RIGHT_MENU:
            return _formater.formatRightMenu(profile, params);
        case PlayerConstants.ABSOLVE_COURSE:
            return absolve(params);
        case PlayerConstants.SET_TEST_ANSWERS:
            return setTestAnswers(params);
        case PlayerConstants.NO_COMMAND:
            System.out.println(Resources.getText("wrong.or.missing.command", new String[]{commandString}));
            return _formater.formatError("");
        default:
            System.out.println(Resources.getText("unknown.command", new String[]{commandString}));
            return _formater.formatError("");
        }
    }

    /**
     * Method returns command, corresponding with string - its a number from PlayerContants. Uses Hashtable initialized by initCommands()
     */
    protected int getCommand(String commandString) {
        // Hashtable.get throws NullPointerException for a null key, so commandString must not be
        // null.
        Integer tmp = (Integer) _commands.get(commandString);
        if (tmp == null) return PlayerConstants.NO_COMMAND; // NO_COMMAND
        return tmp.intValue();
    }

    /**
     * Lets a caller tell a player command from other requests by the same table lookup that
     * handleEvent uses.
     */
    public boolean isCommand(String request) {
        if (getCommand(request) != PlayerConstants.NO_COMMAND) return true;
        return false;
    }

    /**
     * Opens course (and creates CoursePackage to be able to control it).
     *
     * @return page with course content formated as HTML page.
     */
    private byte[] openCourse(Parameters params) {
        // A cpid of 0 is rejected before the profile is consulted.
        int cpid = StringUtils.parseInt(params.getParam("cpid"));
        if (cpid == 0) {
            System.out.println("EXCEPTION - Handler.openCourse() - CPID has to have nonzero value!");
            return _formater.formatError("");
        }
        try {
            PlayerProfileImpl profile = PlayerServer.getPlayerProfile();
            // The profile must actually be a StudentProfileImpl, or this cast throws
            // ClassCastException; the same holds in every handler below that makes this cast.
            Course course = ((StudentProfileImpl) profile).getCourse(cpid);
            if (course == null) {
                System.out.println("EXCEPTION - Handler.openCourse() - no Course with CPID = " + cpid);
                return _formater.formatError("");
            }
            System.out.println(Resources.getText("opening.course", new String[]{course.getTitle()}));

            // if previous course is opened, save it.
            if (profile.getCurrentCourse() != null) {
                // The package being replaced is saved before setCurrentCourse points the profile
                // at the new one.
                PlayerPackageImpl c = profile.getCurrentCourse();
                c.save();
            }

            // A new package object is built on each open. Only when open succeeds is it registered
            // with the profile, made current, and given to the profile as the CMI session.
            PlayerPackageImpl cp = new PlayerPackageImpl((CourseImpl) course);
            boolean success = cp.open(profile);
            if (success) {
                ((StudentProfileImpl) profile).addCoursePackage(cp);
                profile.setCurrentCourse(cp);
                // set CMI session
                CmiSession cmi = cp.getCmiSession();
                profile.setCmiSession(cmi);
                // start the course, unless it is already active or absolved.
                if (!cp.isAbsolved() && !cp.isActive()) cp.start();
            } else {
                System.out.println("EXCEPTION - Handler.openCourse(...) - init course failed CPID=" + course.getID());
                return _formater.formatError("");
            }
            // External packages skip the course index page and go straight to their first content
            // page through formatExternalCourse.
            if (cp.isExternal()) return formatExternalCourse(profile, cp, params);
            return _formater.formatCourseIndex(profile, params, cp);
        } catch (AppException ex) {
            System.out.println("EXCEPTION - Handler.openCourse(...) - Opening package " + cpid + " failed - unable to start the course");
        }
        return _formater.formatError("");
    }

    /**
     * Absolves course, removes package from enrolled set.
     */
    private byte[] absolve(Parameters params) {
        PlayerProfileImpl profile = PlayerServer.getPlayerProfile();
        // The cpid must name a package already registered by openCourse. After absolve succeeds,
        // the package is unregistered, so later navigate or setTestAnswers calls with that cpid
        // get the error page.
        PlayerPackageImpl cp = (PlayerPackageImpl) ((StudentProfileImpl) profile).getCoursePackage(StringUtils.parseInt(params
                .getParam("cpid")));
        if (cp == null) {
            System.out.println("EXCEPTION - Handler.absolve(...) - bad CPID: " + params.getParam("cpid"));
            return _formater.formatError("");
        }
        try {
            cp.absolve();
            ((StudentProfileImpl) profile).removeCoursePackage(cp);
        } catch (AppException ex) {
            System.out.println("EXCEPTION - Handler.absolve(...) failed: " + ex.getMessage());
            ex.printStackTrace();
            return _formater.formatError("");
        }
        return _formater.formatIndexPage(profile, params);
    }

    /**
     * The attempt number is incremented before the first page is checked, so an attempt is counted
     * even when the error page is returned. On success, cpid and topic are rewritten in params and
     * the request is replayed through navigate. For example, a page with ident p2 gives the topic
     * "ident,p2", which getAction maps to MOVE_TO_RESOURCE, so the page's condition is still
     * checked in sendPage.
     */
    private byte[] formatExternalCourse(PlayerProfileImpl profile, PackageImpl course, Parameters params) {
        // forward the user to the first page of the course and increase the course attempt number

        // Increment attempt number
        course.getCMICoreObject().incrementAttemptNumber();

        // Get the first page
        Page page = course.getContent();
        if (page != null) {
            // getNextPage is called with the page returned by getContent, so the redirect starts
            // one page after it.
            page = course.getNextPage(page); // the 0 page is cover (typically).
            if (page != null && page.hasUrl()) {
                String topic = "ident," + page.getIdent();
                String cpid = String.valueOf(course.getID());
                params.putParam("cpid", cpid);
                params.putParam("topic", topic);
                return navigate(params);
            }
        }

        System.out.println("EXCEPTION - Handler.formatExternalCourse(...) - page is null or has null URL.");
        return _formater.formatError("");
    }

    /**
     * Sets the current page of the course according to the topic passed with params and returns the formated page which the action
     * demanded. If the target page has a condition that is not met, an error page is sent instead of it.
     */
    private byte[] navigate(Parameters params) {
        PlayerProfileImpl profile = PlayerServer.getPlayerProfile();
        int cpid = StringUtils.parseInt(params.getParam("cpid"));
        // Navigation works only on packages registered on the profile, normally by openCourse.
        PackageImpl cp = (PackageImpl) ((StudentProfileImpl) profile).getCoursePackage(cpid);
        if (cp == null) {
            System.out.println("EXCEPTION - Handler.navigate(...) - No CoursePackage with ID " + cpid);
            return _formater.formatError("");
        }
        Page page = null;
        String topic = params.getParam("topic");
        // The note parameter, or "" when it is absent, is saved for every action except
        // MOVE_TO_CURRENT. This includes workspace and an unknown topic (-1), which saves the note
        // before the error page is returned.
        int action = getAction(topic);
        // before we move to new destination, save the note of the current page.
        if (action != MOVE_TO_CURRENT) cp.saveNote(params.getParam("note"));
        switch (action) {
        case MOVE_TO_NEXT:
            page = cp.getNextPage();
            break;
        case MOVE_TO_PREV:
            page = cp.getPrevPage();
            break;
        case MOVE_TO_NEXT_DMC:
            page = cp.getNextPageDMC();
            break;
        case MOVE_TO_PREV_DMC:
            page = cp.getPrevPageDMC();
            break;
        case MOVE_TO_CURRENT:
            page = cp.getCurrentPage();
            break;
        case MOVE_TO_RESOURCE:
            // Drops the six-character "ident," prefix, so "ident,intro" looks up the page named
            // "intro".
            page = cp.getNamedPage(topic.substring(6));
            break;
        case MOVE_TO_TOC:
            page = cp.getContentPage();
            break;
        case MOVE_TO_EPILOG:
            page = cp.getLastPage();
            break;
        case MOVE_TO_WORKSPACE:
            // Workspace saves and unregisters the package, then returns the index page directly,
            // skipping sendPage.
            cp.save();
            ((StudentProfileImpl) profile).removeCoursePackage(cp);
            // return to the index page.
            return _formater.formatIndexPage(profile, params);
        case MOVE_TO_CHAT:
            page = cp.getChatPage(profile);
            break;
        case MOVE_TO_INFO:
            page = cp.getInfoPage(profile);
            break;
        case MOVE_TO_NOTES:
            page = cp.getNotesPage(profile);
            break;
        default:
            System.out.println("EXCEPTION - Handler.navigate() - Wrong topic request: " + topic);
            return _formater.formatError("");
        }
        // When a move has no target, for example next from the last page, the current page is sent
        // again.
        if (page == null) page = cp.getCurrentPage();
        if (PlayerServer.logDetails) System.out.println(Resources.getText("sending.page.number", new String[]{page.getIdent()}));
        return sendPage(params, profile, cp, page, action);
    }

    /**
     * Matching is exact and case-sensitive. The "ident," prefix is tested last; regionMatches is
     * false when the topic is shorter than six characters, so "ident" alone gives -1, as does a
     * null topic.
     */
    private int getAction(String topic) {
        if (topic != null) {
            if (topic.equals("next")) return MOVE_TO_NEXT;
            if (topic.equals("prev")) return MOVE_TO_PREV;
            if (topic.equals("current")) return MOVE_TO_CURRENT;
            if (topic.equals("toc")) return MOVE_TO_TOC;
            if (topic.equals("epilog")) return MOVE_TO_EPILOG;
            if (topic.equals("workspace")) return MOVE_TO_WORKSPACE;
            if (topic.equals("chat")) return MOVE_TO_CHAT;
            if (topic.equals("info")) return MOVE_TO_INFO;
            if (topic.equals("notes")) return MOVE_TO_NOTES;
            if (topic.regionMatches(0, "ident,", 0, 6)) return MOVE_TO_RESOURCE;
        }
        return -1;
    }

    /**
     * A null page leaves type at -1, which matches no case and produces the error page. When the
     * page's condition fails, an error page replaces it. That page is marked as forward for next
     * and resource moves and as backward for prev moves; every other action passes false for both.
     * cond keeps the checked condition so that case 0 can report it.
     */
    private byte[] sendPage(Parameters params, PlayerProfileImpl profile, PackageImpl cp, Page page, int action) {
        int type = -1; // unknown
        Condition cond = null;
        if (page != null) {
            // Test if the conditional expression is true. If not, send the error page instead...
            if (page.hasCondition()) {
                // When the profile has no condition for this ID, cond stays null and the page is
                // sent unchecked.
                cond = profile.getCondition(page.getConditionID());
                if (cond != null) {
                    if (!cond.check(profile, cp, page)) {
                        // get next error page, associated with the current one.
                        page = cp.getErrorPage(profile, page, cond.getFeedBack(), (action == MOVE_TO_NEXT || action == MOVE_TO_RESOURCE),
                                action == MOVE_TO_PREV);
                    }
                }
            }
            // The type is read after any substitution, so a replacing error page chooses its own
            // formatter.
            type = page.getType();
        }

        switch (type) {
        case 1:
        case 4: // HTML pages
            // formatHtmlPage runs before cp.setPage, while the TOC, epilog, info and notes cases
            // call setPage first. Keep each order when editing, because the formatter sees the
            // package state that exists at the moment it runs.
            byte[] bytes = _formater.formatHtmlPage(profile, params, cp, page);
            cp.setPage(page, true);
            return bytes;
        case 2:
            cp.setPage(page, true);
            // return page about TOC
            return _formater.formatTOC(profile, params, cp);
        case 3:
            cp.setPage(page, true);
            // return simpe index page of course
            // TODO: let user to choose pages that he will be able to visit after course ends (game!).
            return _formater.formatEpilog(profile, params, cp);
        case 5: // test
            // The second argument to setPage is false while the test form is shown. An absolved
            // test is shown as its result unless the request carries a non-empty newattempt and
            // canRepeat allows it; in that case repeat resets it and the form is shown. For
            // example, an absolved test with newattempt=1 and canRepeat false still gets the
            // result page. An invalid test breaks out of the switch to the error page.
            Test test = profile.getTest(page.getTestID(), cp);
            if (test.isValid()) {
                boolean absolved = true;
                if (test.absolved()) {
                    if (!params.getParam("newattempt").equals("") && test.canRepeat()) {
                        test.repeat();
                        absolved = false;
                    }
                } else absolved = false;
                cp.setPage(page, absolved);
                return absolved ? _formater.formatTestResult(profile, params, cp, test) : _formater.formatTest(profile, params, cp, test);
            }
            // else go to the default
            break;
        // formatConditionError receives the cond found above; it is null if the page reached this
        // type without a matching condition lookup.
        case 0: // condition error
            cp.setPage(page, true);
            return _formater.formatConditionError(profile, params, page, cond);
        case 7:
            cp.setPage(page, true);
            return _formater.formatCourseInfo(profile, params, cp);
        case 8:
        case 9: // AuthorWare pages
            // This reuses the bytes variable declared in case 1, which is allowed because the
            // whole switch is one scope.
            bytes = _formater.formatAuthorWarePage(profile, params, cp, page);
            cp.setPage(page, true);
            return bytes;
        case 10:
            cp.setPage(page, true);
            return _formater.formatCourseNotes(profile, params, cp);
        }
        System.out.println("EXCEPTION - Handler.sendPage(...) - page dispatching failed - unknown type of page.");
        return _formater.formatError("");
    }

    /**
     * Returns the CMI results for the passed parameters as UTF-8 encoded bytes.
     */
    private byte[] handleCMI(Parameters params) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch should not
            // be reached in practice.
            return _cmiHandler.cmiResults(params).getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return _formater.formatError("");
    }

    private byte[] deleteCourseResult(Parameters params) {
        int cpid = StringUtils.parseInt(params.getParam("cpid"));
        PlayerProfileImpl profile = PlayerServer.getPlayerProfile();
        // If the package is not registered, a new one is built from the profile's course with the
        // same cpid, so results can be deleted for a course that is not open.
        PlayerPackageImpl cp = (PlayerPackageImpl) ((StudentProfileImpl) profile).getCoursePackage(cpid);
        if (cp == null) {
            // create CP from course (which should be in the vector)
            CourseImpl course = (CourseImpl) ((StudentProfileImpl) profile).getCourse(cpid);
            cp = new PlayerPackageImpl(course);
        }
        if (cp != null) {
            try {
                // removeCourseEnrol returns true only when the package is absolved or active. Only
                // then is the package unregistered and the current course cleared. The course list
                // is returned whether deletion succeeded, was refused or threw.
                if (cp.removeCourseEnrol(profile)) {
                    ((StudentProfileImpl) profile).removeCoursePackage(cp);
                    profile.setCurrentCourse(null);
                } else System.out
                        .println("EXCEPTION - Handler.deleteCourseResult failed: unable to remove courseEnrol from profile.");
            } catch (AppException ex) {
                System.out.println("EXCEPTION - Handler.deleteCourseResult failed:" + ex.getMessage());
            }
            return _formater.formatCourseList(profile, params);
        }
        System.out.println("EXCEPTION - Handler.deleteCourseResult - CoursePackage is null, cpid: " + cpid);
        return _formater.formatError("");
    }

    private byte[] setTestAnswers(Parameters params) {
        PlayerProfileImpl profile = PlayerServer.getPlayerProfile();
        int cpid = StringUtils.parseInt(params.getParam("cpid"));
        PackageImpl cpack = (PackageImpl) ((StudentProfileImpl) profile).getCoursePackage(cpid);
        if (cpack == null) {
            System.out.println("EXCEPTION - Handler.setTestAnswers(...) - bad package: " + cpid);
            return _formater.formatError("");
        }
        int tid = StringUtils.parseInt(params.getParam("tid"));
        // The test is found by tid alone. The package is used only for the absolved check and the
        // saved course ID.
        TestImpl test = (TestImpl) ((StudentProfileImpl) profile).getTest(tid);
        // Answers to an invalid test, or to one in an absolved package, are not saved; the stored
        // result is shown instead.
        if (!test.isValid() || cpack.isAbsolved()) { return _formater.formatTestResult(profile, params, cpack, test); }
        if (test.getTimeLimit() > 0) {
            long starttime = StringUtils.parseLong(params.getParam("starttime"));
            long endtime = System.currentTimeMillis();

            // Elapsed minutes are rounded after adding 0.5, which makes any submission count at
            // least 1 minute. For example, 90 s gives 1.5 + 0.5 = 2.0, which rounds to 2 and
            // passes a 2-minute limit. Exactly 60 s gives 1.5, which rounds to 2 and fails a
            // 1-minute limit. 121 s gives about 2.52, which rounds to 3 and fails a 2-minute
            // limit.
            long diff = Math.round(((endtime - starttime) / (1000.0 * 60.0)) + 0.5);
            if (diff > test.getTimeLimit()) {
                System.out.println(Resources.getText("time.limit.exceeded") + test.getTitle());
                // On timeout, empty answers are stored through the null-params branch of
                // saveTestResult, and the page it returns is discarded in favour of the time-limit
                // page.
                saveTestResult(cpack, test, null, profile);
                return _formater.formatTestTimeLimitError(profile, test, starttime, endtime);
            }
        }
        saveTestResult(cpack, test, params, profile);
        return _formater.formatTestResult(profile, params, cpack, test);
    }

    private byte[] saveTestResult(PackageImpl cpack, TestImpl test, Parameters params, PlayerProfileImpl profile) {
        try {
            // Every request parameter becomes an answer entry, including routing values such as
            // cpid and tid. Null params store an empty set.
            test.setAnswers(params != null ? params.toProperties() : new java.util.Properties());
            test.setCourseID(cpack.getID());
            test.save();
            return _formater.formatTestResult(profile, params, cpack, test);
        } catch (AppException ex) {
            System.out.println("EXCEPTION - Handler.SaveTestResult(...) failed: " + ex.getMessage());
        }
        return _formater.formatError("");
    }

}
