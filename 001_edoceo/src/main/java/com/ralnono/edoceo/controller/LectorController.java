/*
 * Routes a lector user's HTTP commands to five handler objects. A static table ties each request
 * path to an integer command code. getEvents adds those pairs to the table that the base
 * ProfileController builds, and handleEvent later receives a code, checks that the profile is a
 * LectorProfileImpl, and switches to the matching handler method, returning its int result
 * unchanged. The handlers are built with the controller, receive it in init after the base class
 * has been set up, and are torn down in destroy before the base class is. Codes without a case
 * here fall through to ProfileController.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.AppStrings;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.comparators.ComparatorGroup;
import com.ralnono.edoceo.lector.CoursesHandler;
import com.ralnono.edoceo.lector.ExportHandler;
import com.ralnono.edoceo.lector.LectorHandler;
import com.ralnono.edoceo.lector.LectorProfileImpl;
import com.ralnono.edoceo.lector.SysEmailHandler;
import com.ralnono.edoceo.lector.UsersHandler;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LectorController extends ProfileController
{
    /**
     * Each controller owns its own handler instances, created with the object. init hands every
     * one of them this controller, and destroy tears every one of them down.
     */
    private LectorHandler _lector_handler = new LectorHandler();
    private SysEmailHandler _sys_email_handler = new SysEmailHandler();
    private CoursesHandler _courses_handler = new CoursesHandler();
    private UsersHandler _user_handler = new UsersHandler();
    private ExportHandler _export_handler = new ExportHandler();
    
    /**
     * Static, so all LectorController instances share one Commands object. It starts out built
     * from an empty value array until setCommands replaces it, and ManagerController keeps a
     * separate one of its own.
     */
    private static Commands _commands = new Commands(new AppStrings.Value[0]);
    
    // Events table
    private static final Event[] _lector_events = new Event[] {
        new Event("/com", 133)
        ,new Event("/com/add", 134)
        ,new Event("/com/sort", 316)
        ,new Event("/chat", 135)
        ,new Event("/chat/list", 136)
        ,new Event("/chat/filter", 360)
        ,new Event("/chat/delete", 137)
        ,new Event("/chat/view", 258)
        ,new Event("/chat/remove", 138)
        ,new Event("/chat/show", 139)
        ,new Event("/chat/new", 228)
        ,new Event("/chat/add", 140)
        ,new Event("/course/list", 232)
        ,new Event("/course/feedback", 233)
        ,new Event("/course/students", 255)
        ,new Event("/course/testdetail", 401)
        ,new Event("/course/testqdetail", 402)
        ,new Event("/user/list", 241)
        ,new Event("/user/sort", 242)
        ,new Event("/user/course/list", 243)
        ,new Event("/user/course/sort", 244)
        ,new Event("/user/test/list", 245)
        ,new Event("/user/test/detail", 246)
        ,new Event("/user/test/update", 247)
        ,new Event("/cat/all", 363)
        ,new Event("/course/info/frame", 596)
        ,new Event("/export/select/courses", 651)
        ,new Event("/export/users/warning/selected", 652)
        ,new Event("/export/users/warning/all", 653)
        ,new Event("/export/users/process", 654)
        ,new Event("/export/users", 655)
        
        ,new Event("/course/info", 553)

    };
    
    /**
     * Returned by getComparatorGroups. Each group pairs one integer id with a list of integer ids,
     * giving six groups here; 2011 has an empty list, so anything reading it sees zero entries.
     * 2012 with {1015} matches the manager controller's entry, while 2001 lists 1018 here but 1021
     * there.
     */
    private static final ComparatorGroup[] _comparatorGroups = new ComparatorGroup[] {
        new ComparatorGroup(2001, new int[] {1018})
        ,new ComparatorGroup(2003, new int[] {1019, 1020})
        ,new ComparatorGroup(2005, new int[] {1016, 1017})
        ,new ComparatorGroup(2009, new int[] {1039, 1040})
        ,new ComparatorGroup(2011, new int[] {})
        
        ,new ComparatorGroup(2012, new int[] {1015})
    };
    /**
     * This assigns the static field, so calling it on any instance changes what getCommand returns
     * for every LectorController.
     */
    protected void setCommands(Commands commands) { _commands = commands; }
    /**
     * A static lookup into the shared Commands that returns whatever getString gives for the code.
     * Before setCommands runs, the Commands being read is the one built from an empty value array.
     */
    public static String getCommand(int cmd) { return _commands.getString(cmd); }

    public LectorController() {}
    
    /**
     * A fixed module type for the lector controller; ManagerController returns 8L instead.
     */
    public long getModuleType() { return 4L; }
    
    public void init(ControllerConfig config) throws AppException
    {
        // Base setup runs first, so whatever the base init prepares already exists when each
        // handler's init receives this controller.
        super.init(config);
        
        _lector_handler.init(this);
        _sys_email_handler.init(this);
        _courses_handler.init(this);
        _user_handler.init(this);
        _export_handler.init(this);
    }
    
    public void destroy() throws AppException
    {
        // Handlers are destroyed before super.destroy, the reverse of init, where the base class
        // goes first. The handlers themselves are destroyed in the same order they were
        // initialised.
        _lector_handler.destroy();
        _sys_email_handler.destroy();
        _courses_handler.destroy();
        _user_handler.destroy();
        _export_handler.destroy();
        super.destroy();
    }

    protected void getEvents(Hashtable table)
    {
        // Base entries are added first, and the lector table is merged afterwards by
        // formatEventTable. Each entry maps a path to the code handleEvent switches on, for
        // example /chat/list to 136, so a new path needs both a table entry and a case in the
        // switch.
        super.getEvents(table);
        formatEventTable(table, _lector_events);
    }
    
    protected int handleEvent( HttpServletRequest request, HttpServletResponse response, Profile profile, int command)
    {
        LectorProfileImpl lector_profile;
        // A null profile passes this cast without error. Only a profile of some other concrete
        // type raises ClassCastException and takes the warning and badRequest path.
        try
        {
            lector_profile = (LectorProfileImpl)profile;
        }
        catch (ClassCastException ex)
        {
            Edoceo.getApp().logWarning(1, "command for another user type", profile);
            return badRequest(request, response);
        }
        
        // Each case returns the handler's int result unchanged. /chat (135) and /chat/list (136)
        // both call list. The cases without comments are table codes such as 243 for
        // /user/course/list and 401 for /course/testdetail.
        switch (command)
        {
            case 133: // /com
                return _sys_email_handler.list(request, response, lector_profile);
            case 134: // /com/add
                return _sys_email_handler.insert(request, response, lector_profile);
            case 135: // /chat
                return _lector_handler.list(request, response, lector_profile);
            case 136: // /chat/list
                return _lector_handler.list(request, response, lector_profile);
            case 137: // /chat/delete
                return _lector_handler.del(request, response, lector_profile);
            case 138: // /chat/remove
                return _lector_handler.remove(request, response, lector_profile);
            case 139: // /chat/show
                return _lector_handler.view_message(request, response, lector_profile);
            case 140: // /chat/add
                return _lector_handler.add(request, response, lector_profile);
            case 228: // /chat/new
                return _lector_handler.new_message(request, response, lector_profile);
            case 232: // /course/list
                return _courses_handler.listCourses(request, response, lector_profile);
            case 233: // /course/feedback
                return _courses_handler.courseFeedback(request, response, lector_profile);
            case 241: // /user/list
                return _user_handler.listUsers(request, response, lector_profile);
            case 242: // /user/sort
                return _user_handler.sortUsers(request, response, lector_profile);
            case 243:
                return _user_handler.userCourseList(request, response, lector_profile);
            case 244:
                return _user_handler.userCourseSort(request, response, lector_profile);
            case 245:
                return _user_handler.userTests(request, response, lector_profile);
            case 246:
                return _user_handler.userTestDetail(request, response, lector_profile);
            case 247:
                return _user_handler.userTestUpdate(request, response, lector_profile);
            case 255: // /course/students
                return _courses_handler.courseStudents(request, response, lector_profile);
            case 258: // /chat/view
                return _lector_handler.show_message(request, response, lector_profile);
            case 316: // /com/sort
                return _sys_email_handler.sort(request, response, lector_profile);
            case 360: // /chat/filter
                return _lector_handler.chat_filter(request, response, lector_profile);
            case 363: // /cat/all
                return _lector_handler.catAll(request, response, lector_profile);
            
            case 401:
                return _courses_handler.courseTest(request, response, lector_profile);
            case 402:
                return _courses_handler.courseTestQuest(request, response, lector_profile);
            
            case 553:
                // _course_handler is not a field of this class, and it receives the uncast
                // profile, so this call needs only the Profile type. Case 596 below uses the same
                // handler with lector_profile.
                return _course_handler.courseInfo(request, response, profile);

            case 596:
                return _course_handler.showInfoFrames(request, response, lector_profile);
            case 651:
                return _export_handler.coursesList(request, response, lector_profile);
            case 652:
                // Unlike 651 and 655, the export codes 652 to 654 pass no response to the handler.
                return _export_handler.exportWarning_SelectedCourses(request, lector_profile);
            case 653:
                return _export_handler.exportWarning_AllCourses(request, lector_profile);
            case 654:
                return _export_handler.exportProcess(request, lector_profile);
            case 655:
                return _export_handler.exportUsers(request, response, lector_profile);
                                
            default:
                // Any code not listed here, including those only the base table registered, goes
                // to ProfileController with the original profile.
                return super.handleEvent(request, response, profile, command);
        }
    }
    
    protected ComparatorGroup[] getComparatorGroups()
    {
        // Hands out the shared static array itself rather than a copy.
        return _comparatorGroups;
    }
}
