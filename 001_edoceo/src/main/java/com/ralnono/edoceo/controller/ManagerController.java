/*
 * Routes a manager user's HTTP commands. Request paths map to integer codes, and codes map to
 * methods on seven handlers, covering paths under /user, /group, /chat, /statistics, /cmi, /krize,
 * /cat, /export, /faq, /com, /course, /qualification, /nomination and /termrequest. getEvents
 * merges the manager table into the base table. handleEvent casts the profile to
 * ManagerProfileImpl, rejects other profile types with a logged warning and badRequest, and
 * returns the chosen handler's int result; a few codes return a constant directly. init wires the
 * handlers to this controller after the base setup, and destroy releases them before the base
 * teardown.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.AppStrings;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.comparators.ComparatorGroup;
import com.ralnono.edoceo.manager.CMICourseHandler;
import com.ralnono.edoceo.manager.ExportHandler;
import com.ralnono.edoceo.manager.FAQHandler;
import com.ralnono.edoceo.manager.HelpHandler;
import com.ralnono.edoceo.manager.MailHandler;
import com.ralnono.edoceo.manager.ManagerHandler;
import com.ralnono.edoceo.manager.ManagerProfileImpl;
import com.ralnono.edoceo.manager.StatisticsHandler;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ManagerController extends ProfileController
{
    /**
     * Each ManagerController builds its own seven handlers with the object. Every one of them is
     * given this controller in init and torn down in destroy, so a new handler field needs an
     * entry in both methods.
     */
    private ManagerHandler _manager_handler = new ManagerHandler();
    private HelpHandler _help_handler = new HelpHandler();
    private StatisticsHandler _stat_handler = new StatisticsHandler();
    private ExportHandler _export_handler = new ExportHandler();
    private FAQHandler _faq_handler = new FAQHandler();
    private MailHandler _mail_handler = new MailHandler();
    private CMICourseHandler _cmi_course_handler = new CMICourseHandler();
    
    /**
     * Static, so it is shared by all ManagerController instances and kept separate from
     * LectorController's own static Commands. It starts out built from an empty value array until
     * setCommands replaces it.
     */
    private static Commands _commands = new Commands(new AppStrings.Value[0]);
    
    // Events table
    private static final Event[] _manager_events = new Event[] {
        new Event("/user", 169)
        ,new Event("/user/detail/tree", 302)
        ,new Event("/user/person", 170)
        ,new Event("/user/person/abs", 368)
        ,new Event("/user/message", 171)
        ,new Event("/user/test", 173)
        ,new Event("/group", 174)
        ,new Event("/group/cgroup", 175)
        ,new Event("/group/ugroup", 176)
        ,new Event("/group/members", 177)
        ,new Event("/group/courses", 178)
        ,new Event("/group/ugroup_sort", 361)
        ,new Event("/chat", 179)
        ,new Event("/chat/view", 257)
        ,new Event("/chat/filter", 359)
        ,new Event("/chat/message", 180)
        ,new Event("/chat/add", 181)
        ,new Event("/chat/new", 225)
        ,new Event("/statistics/person", 187)
        ,new Event("/statistics/person/abs", 365)
        ,new Event("/statistics/person/sort", 366)
        ,new Event("/statistics/courses", 188)
        ,new Event("/statistics/ugroup", 189)
        ,new Event("/statistics/cgroup", 190)
        ,new Event("/statistics/qualification", 634)
        ,new Event("/cmi/other", 323)
        ,new Event("/cmi/try", 324)
        ,new Event("/cmi/comment", 325)
        ,new Event("/cmi/sort/attempt", 379)
        ,new Event("/cmi/sort/object", 381)
        ,new Event("/cmi/sort/tries", 380)
            
        ,new Event("/krize", 191)
        ,new Event("/krize/propadle", 249)
        ,new Event("/krize/contact", 192)
        ,new Event("/krize/send", 193)
        ,new Event("/krize/course/members", 328)
        ,new Event("/cat", 194)
        ,new Event("/cat/all", 196)
        ,new Event("/export/users", 260)
        ,new Event("/export/user/results", 264)
        ,new Event("/export/users/warning", 275)
        ,new Event("/export/users/process", 276)
        ,new Event("/course/users", 263)

        ,new Event("/faq/list", 265)
        ,new Event("/faq/sort", 266)
        ,new Event("/faq/show", 267)

        ,new Event("/com/list", 317)
        ,new Event("/com/sort", 318)
        ,new Event("/com/send", 319)
        
        ,new Event("/course/info", 553)        
        ,new Event("/course/info/frame", 596)
        ,new Event("/nomination/users", 560)
        ,new Event("/nomination/users/list", 577)

        ,new Event("/nomination/user/detail", 561)
        ,new Event("/nomination/user/assent", 562) // prijmout nominaci
        ,new Event("/nomination/assent/add", 563) // prijmout nominaci
        ,new Event("/nomination/user/reject", 564) // odmitnout nominaci
        ,new Event("/nomination/reject/add", 565) // odmitnout nominaci
        ,new Event("/termrequest/users", 568)
        ,new Event("/termrequest/user/detail", 569)
        ,new Event("/termrequest/assentreject", 570)
        ,new Event("/termrequest/assentreject/result", 571)
            
        ,new Event("/nomination/courses", 566)
        
        ,new Event("/nomination/acceptreject/users", 572)
        ,new Event("/nomination/reject/result", 573)
        ,new Event("/nomination/assent/result", 574)
        ,new Event("/nomination/assent/result/add", 575)
        ,new Event("/nomination/reject/result/add", 576)
        
        ,new Event("/nomination/all", 579)
        ,new Event("/nomination/all/course", 580)
        ,new Event("/nomination/delete/reason", 581)
        ,new Event("/nomination/delete", 582)
        ,new Event("/nomination/export", 589)
        ,new Event("/nomination/export/date", 591)
        ,new Event("/nomination/export/process", 590)
        
        ,new Event("/nomination/export/waitinglist", 610)
        ,new Event("/nomination/export/waitinglist/date", 612)// datum vyplnen
        ,new Event("/nomination/export/waitinglist/process", 611)
        
        ,new Event("/nomination/users/all", 597)
        ,new Event("/nomination/registration/delete/reason", 601)
        ,new Event("/nomination/registration/delete", 602)
        
        ,new Event("/nomination/waitinglist/course", 619)
        ,new Event("/nomination/waitinglist/term", 621)
        ,new Event("/nomination/waitinglist/term/assent", 622) // formular
        ,new Event("/nomination/waitinglist/term/request", 623) // formular
        
        ,new Event("/nomination/waitinglist/term/assentterm", 624) // prikaz
        ,new Event("/nomination/waitinglist/term/requestterm", 625) // prikaz        
        
        ,new Event("/qualification/list", 633) // list 
        ,new Event("/qualification/person", 635) // kvalifikace ucastnika
    };
    
    /**
     * Nine groups, each pairing an id with a list of ids. 2003 and 2005 both continue with 1049,
     * 1050, 1051 and 1028 after their first id, though in a different order. 2011 lists no ids,
     * and 2016 is the longest, with ten. Group ids also appear in the lector controller, but there
     * 2001 lists 1018 while here it lists 1021.
     */
    private static final ComparatorGroup[] _comparatorGroups = new ComparatorGroup[] {
        new ComparatorGroup(2006, new int[] {1023, 1026, 1029, 1025})
        ,new ComparatorGroup(2003, new int[] {1022, 1049, 1051, 1050, 1028})
        ,new ComparatorGroup(2005, new int[] {1027, 1049, 1050, 1051, 1028})
        ,new ComparatorGroup(2013, new int[] {1031, 1032, 1033})
        ,new ComparatorGroup(2001, new int[] {1021})
        ,new ComparatorGroup(2009, new int[] {1037, 1038})
        ,new ComparatorGroup(2012, new int[] {1015})
        ,new ComparatorGroup(2011, new int[] {})
        ,new ComparatorGroup(2016, new int[] {1095, 1096, 1098, 1094, 1092, 1093, 1097, 1102, 1103, 1104})
    };
    /**
     * This assigns the static field, so the new Commands takes effect for every ManagerController,
     * not only the instance it is called on.
     */
    protected void setCommands(Commands commands) { _commands = commands; }
    /**
     * A static lookup that returns what the shared Commands gives for the code. Before setCommands
     * runs, that Commands is the one built from an empty value array.
     */
    public static String getCommand(int cmd) { return _commands.getString(cmd); }

    public ManagerController() {
    
    }
    
    /**
     * A fixed module type for the manager controller, different from the lector controller's 4L.
     */
    public long getModuleType() { return 8L; }
    
    public void init(ControllerConfig config) throws AppException
    {
        // The base class is set up before any handler receives this controller.
        super.init(config);

        // The handlers are initialised one after another in field order, and each gets the same
        // controller reference.
        _manager_handler.init(this);
        _help_handler.init(this);
        _stat_handler.init(this);
        _export_handler.init(this);
        _faq_handler.init(this);
        _mail_handler.init(this);
        _cmi_course_handler.init(this);
    }
    
    public void destroy() throws AppException
    {
        // Handlers are destroyed in their init order, all before super.destroy, so base resources
        // remain in place while each handler shuts down.
        _manager_handler.destroy();
        _help_handler.destroy();
        _stat_handler.destroy();
        _export_handler.destroy();
        _faq_handler.destroy();
        _mail_handler.destroy();
        _cmi_course_handler.destroy();
        super.destroy();
    }
    
    protected void getEvents(Hashtable table)
    {
        super.getEvents(table);
        // The base entries go in first, and this table is added by formatEventTable. Codes are not
        // in path order: /nomination/export is 589, /nomination/export/process is 590 and
        // /nomination/export/date is 591. So when adding a path, the number chosen in the table
        // must match the case label exactly.
        formatEventTable(table, _manager_events);
    }
    
    protected int handleEvent( HttpServletRequest request, HttpServletResponse response,
        Profile profile, int command)
    {
        ManagerProfileImpl manager_profile;
        // A null profile passes this cast, so only a profile of another concrete type raises
        // ClassCastException, which is logged before badRequest answers.
        try
        {
            manager_profile = (ManagerProfileImpl)profile;
        }
        catch (ClassCastException ex)
        {
            Edoceo.getApp().logWarning(1, "command for another user type", profile);
            return badRequest(request, response);
        }
        
        // Case order does not affect which method runs. Only the numeric labels must match the
        // event table, and the cases are grouped loosely by handler.
        switch(command)
        {
            // These export codes go to the manager package's ExportHandler, a different class from
            // the lector one with the same simple name.
            case 260: // /export/users
                return _export_handler.exportUsers(request, response, manager_profile);
            case 264:   // /export/user/results
                return _export_handler.exportRes(request, response, manager_profile);
            case 275: // /export/users/warning
                // The explicit upcast to Profile changes nothing about the object passed. It only
                // affects which exportWarning and exportProcess overload Java resolves at compile
                // time, and these two calls also pass no response.
                return _export_handler.exportWarning(request, (Profile)manager_profile);
            case 276: // /export/users/process
                return _export_handler.exportProcess(request, (Profile)manager_profile);
                
            case 169: // /user
                return _manager_handler.listUsers(request, response, manager_profile);
            case 170: // /user/person
                return _manager_handler.person(request, response, manager_profile);
            case 171: // /user/message
                return _manager_handler.detail(request, response, manager_profile);
            case 173: // /user/test
                return _manager_handler.test(request, response, manager_profile);
            case 302: // /user/detail/tree
                return _manager_handler.courseUserTree(request, response, manager_profile);
                
            // /group (174) and /group/cgroup (175) both call listCgroups, so the bare path behaves
            // exactly like its cgroup subpath.
            case 174: // /group
                return _manager_handler.listCgroups(request, response, manager_profile);
            case 175: // /group/cgroup
                return _manager_handler.listCgroups(request, response, manager_profile);
            case 176: // /group/ugroup
                return _manager_handler.listUgroups(request, response, manager_profile);
            case 177: // /group/members
                return _manager_handler.members(request, response, manager_profile);
            case 178: // /group/courses
                return _manager_handler.courses(request, response, manager_profile);
            case 361: // /group/ugroup_sort
                return _manager_handler.sortUGroup(request, response, manager_profile);
                
            // Chat codes are spread through the table but all go to _manager_handler. /chat/new
            // (225) is handled further down, after the /cat cases.
            case 179: // /chat
                return _manager_handler.chat(request, response, manager_profile);
            case 257: // /chat/view
                return _manager_handler.showMessage(request, response, manager_profile);
            case 180: // /chat/message
                return _manager_handler.message(request, response, manager_profile);
            case 181: // /chat/add
                return _manager_handler.add(request, response, manager_profile);
            case 359: // /chat/filter
                return _manager_handler.chatFilter(request, response, manager_profile);
            
            // Per-person statistics and their /abs and /sort variants go to StatisticsHandler. The
            // /user/person/abs case just below goes to ManagerHandler instead.
            case 187: // /statistics/person
                return _stat_handler.person(request, response, manager_profile);
            case 365: // /statistics/person/abs
                return _stat_handler.person_absolvovane(request, response, manager_profile);
            case 366: // /statistics/person/sort
                return _stat_handler.person_sort(request, response, manager_profile);
                
            case 368: // /user/person/abs
                return _manager_handler.person_abs( request, response, manager_profile);
                
            case 188: // /statistics/courses
                return _stat_handler.courses(request, response, manager_profile);
            case 189: // /statistics/ugroup
                return _stat_handler.ugroups(request, response, manager_profile);
            case 190: // /statistics/cgroup
                return _stat_handler.cgroups(request, response, manager_profile);
                
            // The sort codes are not in numeric order relative to their paths: attempt is 379,
            // tries is 380 and object is 381.
            case 379: // /cmi/sort/attempt
                return _cmi_course_handler.sortAttempts( request, response, manager_profile);
            case 381: // /cmi/sort/object
                return _cmi_course_handler.sortObjectives( request, response, manager_profile);
            case 380: // /cmi/sort/tries
                return _cmi_course_handler.sortTries( request, response, manager_profile);

                
            // These three /cmi paths call no handler. They return the fixed values 189, 190 and
            // 191 directly, and the caller receives each one as it would a handler's result.
            case 323: // /cmi/other
                return 189;
            case 324: // /cmi/try
                return 190;
            case 325: // /cmi/comment
                return 191;
                
            // /krize codes go to HelpHandler. 193 is the /krize/send code from the table.
            case 191: // /krize
                return _help_handler.krize(request, response, manager_profile);
            case 249: // /krize/propadle
                return _help_handler.propadle(request, response, manager_profile);
            case 192: // /krize/contact
                return _help_handler.user_mail(request, response, manager_profile);
            case 193:
                return _help_handler.sendMail(request, response, manager_profile);
            case 328: // /krize/course/members
                return _help_handler.members(request, response, manager_profile);
            // /cat and /cat/all use separate ManagerHandler methods, whereas in the lector
            // controller /cat/all (363) goes to LectorHandler.
            case 194: // /cat
                return _manager_handler.cat(request, response, manager_profile);
            case 196: // /cat/all
                return _manager_handler.catAll(request, response, manager_profile);

            case 225: // /chat/new
                return _manager_handler.newChatMessage(request, response, manager_profile);

            // The qualification list and person views go to ManagerHandler, but the qualification
            // statistics code 634 goes to StatisticsHandler.
            case 633: // /qualification/list
                return _manager_handler.qualificationList( request, response, manager_profile);
            case 634: // /statistics/qualification
                return _stat_handler.qualificationStat( request, response, manager_profile);
            case 635: // /qualification/person
                return _manager_handler.qualificationPerson( request, response, manager_profile);
            // _course_handler is not a field declared in this class, and it receives the uncast
            // profile here. Case 596 further down calls the same handler with manager_profile.
            case 553:
                return _course_handler.courseInfo(request, response, profile);
            // Nomination and term-request codes map one to one onto ManagerHandler methods. The
            // exceptions are the export steps 589 to 591 and 610 to 612, which go to
            // _export_handler.
            case 560: // /nomination/users
                return _manager_handler.nominatedUsers( request, response, manager_profile);
            case 561: // /nomination/user/detail
                return _manager_handler.userNominationDetail( request, response, manager_profile);
            case 562: // /nomination/user/assent
                return _manager_handler.nominationAssent( request, response, manager_profile);
            case 563: // /nomination/assent/add
                return _manager_handler.nominationAssentAdd( request, response, manager_profile);
            case 564: // /nomination/user/reject
                return _manager_handler.nominationReject( request, response, manager_profile);
            case 565: // /nomination/reject/add
                return _manager_handler.nominationRejectAdd( request, response, manager_profile);
            case 566: // /nomination/courses
                return _manager_handler.nominatedCoursesRequestsList( request, response, manager_profile);
            case 568: // /termrequest/users
                return _manager_handler.termUsersList( request, response, manager_profile);
            case 569: // /termrequest/user/detail
                return _manager_handler.userTerms( request, response, manager_profile);
            case 570: // /termrequest/assentreject
                return _manager_handler.userTermAssentReject( request, response, manager_profile);
            case 571: // /termrequest/assentreject/result
                return _manager_handler.userTermAssentRejectResult( request, response, manager_profile);
            case 572: // /nomination/acceptreject/users
                return _manager_handler.nominationsAcceptRejectUsers( request, response, manager_profile);
            case 573: // /nomination/reject/result
                return _manager_handler.usersNominationRejectResult( request, response, manager_profile);
            case 574: // /nomination/assent/result
                return _manager_handler.usersNominationAssentResult( request, response, manager_profile);
            case 575: // /nomination/assent/result/add
                return _manager_handler.usersNominationAssentResultAdd( request, response, manager_profile);
            case 576: // /nomination/reject/result/add
                return _manager_handler.usersNominationRejectResultAdd( request, response, manager_profile);
            case 577: // /nomination/users/list
                return _manager_handler.nominatedUsersList( request, response, manager_profile);
            case 579: // /nomination/all
                return _manager_handler.nominationsAllCourses( request, response, manager_profile);
            case 580: // /nomination/all/course
                
                // 580 narrows the all-nominations view (579) to a single course through a separate
                // method.
                return _manager_handler.nominationsAllPerCourse( request, response, manager_profile);
            case 581: // /nomination/delete/reason
                return _manager_handler.nominationsDeleteReason( request, response, manager_profile);
            case 582: // /nomination/delete
                return _manager_handler.nominationsDelete( request, response, manager_profile);
            // 590 is listed before 589. That order is harmless because only the numbers must agree
            // with the table entries for /process and the bare /nomination/export path.
            case 590: // /nomination/export/process
                return _export_handler.exportNominationsProcess( request, response, manager_profile);
            case 589: // /nomination/export
                return _export_handler.exportNominations( request, response, manager_profile);
            case 591: // /nomination/export/date
                return _export_handler.exportNominationsDate( request, response, manager_profile);
            case 596: // /course/info/frame
                return _course_handler.showInfoFrames( request, response, manager_profile);
            case 597: // /nomination/users/all
                return _manager_handler.showAllNominations( request, response, manager_profile);
            case 601: // /nomination/registration/delete/reason
                return _manager_handler.deleteRegistrationReason( request, response, manager_profile);
            case 602: // /nomination/registration/delete
                return _manager_handler.deleteRegistrations( request, response, manager_profile);
            // The waiting-list export uses 610 for the bare path, 611 for /process and 612 for
            // /date, matching the table's numbering rather than the order the paths are listed in.
            case 610: // /nomination/export/waitinglist
                return _export_handler.exportNominationsWaitingList( request, response, manager_profile);
            case 611: // /nomination/export/waitinglist/process
                return _export_handler.exportNominationsWaitingListProcess( request, response, manager_profile);
            case 612: // /nomination/export/waitinglist/date
                return _export_handler.exportNominationsWaitingListDate( request, response, manager_profile);
            case 619: // /nomination/waitinglist/course
                return _manager_handler.waitingListAllCourses( request, response, manager_profile);
            case 621: // /nomination/waitinglist/term
                return _manager_handler.waitingListCourseTerms( request, response, manager_profile);
            // The waiting-list term paths use four distinct codes and methods: 622 and 623 for
            // /assent and /request, and 624 and 625 for /assentterm and /requestterm.
            case 622: // /nomination/waitinglist/term/assent
                return _manager_handler.waitingListAssentTermRequestQuestion( request, response, manager_profile);
            case 623: // /nomination/waitinglist/term/request
                return _manager_handler.waitingListCreateTermRequestQuestion( request, response, manager_profile);
            case 624: // /nomination/waitinglist/term/assentterm
                return _manager_handler.waitingListAssentTermRequest( request, response, manager_profile);
            case 625: // /nomination/waitinglist/term/requestterm
                return _manager_handler.waitingListCreateTermRequest( request, response, manager_profile);
            // 263 is the /course/users code listed with the export entries in the table, but it
            // goes to ManagerHandler, not the export handler.
            case 263: // /course/users
                return _manager_handler.courseUsers(request, response, manager_profile);
            
            // FAQ list, sort and show each have their own FAQHandler method.
            case 265: // /faq/list
                return _faq_handler.list(request, response, manager_profile);
            case 266: // /faq/sort
                return _faq_handler.sort(request, response, manager_profile);
            case 267: // /faq/show
                return _faq_handler.view(request, response, manager_profile);
            // Here the /com paths go to MailHandler, whereas in the lector controller /com codes
            // go to SysEmailHandler.
            case 317: // /com/list
                return _mail_handler.list(request, response, manager_profile);
            case 318: // /com/sort
                return _mail_handler.sort(request, response, manager_profile);
            case 319: // /com/send
                return _mail_handler.send(request, response, manager_profile);

            default:
                // Unmatched codes reach ProfileController with manager_profile, which is the same
                // object as profile, only typed more narrowly.
                return super.handleEvent(request, response, manager_profile, command);
        }
    }
    
    protected ComparatorGroup[] getComparatorGroups()
    {
        // Returns the shared static array itself rather than a copy.
        return _comparatorGroups;
    }
}
