/*
 * Sends each user one HTML e-mail listing the courses they were assigned, either directly or
 * through course groups that have assign notification turned on. mainHandler takes the pending
 * assigns from the profile and hands them to sendAssignInfo, which stores them back and asks a
 * question only when containsAnyCourseToSend finds at least one course. On a later call, send
 * mails them and transformer discards them; both read the assigns and then clear the profile slot.
 * The two sendInfo overloads repeat send's mailing steps without touching the profile, one through
 * profile lookups and one through SystemDomain factories.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.security.SystemDomain;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CourseGroupNotificationHandler extends Handler {

    /**
     * Clearing the slot and passing the array to sendAssignInfo leaves the profile holding the
     * same assigns afterwards, ready for send or transformer.
     */
    public int mainHandler (HttpServletRequest request, HttpServletResponse response, AdvancedProfileImpl profile) {

        CourseAssign[] assigns = profile.getAssigns();
        profile.setAssigns(null);

        return sendAssignInfo(request, profile, StringUtils.parseInt(request.getParameter("pageID")), assigns);
    }

    /**
     * Stops at the first assign that would yield a course and returns false for a null or empty
     * array. For example, a notification-off group followed by an individual assign with course ID
     * 0 gives false.
     */
    private boolean containsAnyCourseToSend (AdvancedProfileImpl profile, CourseAssign[] assigns) {
        if (assigns == null || assigns.length == 0) {
            return false;
        } else {
            for (int i = 0; i < assigns.length; i++) {
                if (assigns[i].isGroup()) {  // group assign
                    CourseGroup cg = profile.getCourseGroup(assigns[i].getGroupID());
                    // A group counts only when notification is on and it holds at least one
                    // course, matching the assigns that later produce entries in send.
                    if (cg.isAssignNotification() && cg.getCourses().length > 0) {
                        return true;
                    }

                } else {  // individual course
                    // A course ID of 0 is treated as no course.
                    if (assigns[i].getCourseID() != 0) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public int sendAssignInfo(HttpServletRequest request, AdvancedProfileImpl profile, int pageID, CourseAssign[] assigns) {
        // Stored before the check so the assigns stay in the profile in both branches.
        profile.setAssigns(assigns);

        // Both answer URLs carry pageID, which send and transformer parse back from the request.
        if (containsAnyCourseToSend(profile, assigns)) {
            return sendQuestion(request,
                    String.valueOf(profile.getCommand(657))+"?pageID="+pageID,
                    String.valueOf(profile.getCommand(656))+"?pageID="+pageID,
                    profile.getMessage("msg.cgroup.new.course"));
        } else {
            // Nothing would be mailed, so the question is skipped and the caller's page ID is
            // returned directly.
            Edoceo.getApp().logInfo(5, "No course to be assigned to user. (com.ralnono.edoceo.course.CourseGroupNotificationHandler sendAssignInfo)");
            return pageID;
        }
    }


    /**
     * Runs the same grouping and mailing as send on the given assigns, but returns nothing and
     * leaves the profile's assign slot alone.
     */
    public void sendInfo (AdvancedProfileImpl profile, CourseAssign[] assigns) {

        // Maps an Integer user ID to a Set of Integer course IDs, so a course reached by two
        // assigns is listed only once per user.
        HashMap usersAndCourses = new HashMap();

        if (assigns != null) {

            for (int j = 0; j < assigns.length; j++) {

                User u = profile.getAnyUser(assigns[j].getUserID());

                Course[] courses;
                if (assigns[j].isGroup()) {
                    CourseGroup cg = profile.getCourseGroup(assigns[j].getGroupID());
                    // A group with notification off yields an empty array, so this assign adds no
                    // map entry and no mail for the user.
                    if (cg.isAssignNotification()) {  // if user wants to be notified of new courses
                        courses = cg.getCourses();

                    } else {
                        courses = new Course[0];
                    }

                } else {
                    // An individual assign always contributes exactly one course.
                    courses = new Course[1];
                    courses[0] = profile.getCourse(assigns[j].getCourseID());
                }

                // put one or more courses to one user
                for (int i = 0; i < courses.length; i++) {

                    // Fetch-or-create, then put back: the put stores a new set, and for an
                    // existing set it re-stores the same object. For example, group courses 3 and
                    // 5 plus a direct assign of 5 for user 7 end as {7: {3, 5}}.
                    Set set = (Set) usersAndCourses.get(new Integer(u.getID()));

                    if (set==null) set = new HashSet();
                    set.add (new Integer(courses[i].getID()));

                    usersAndCourses.put(new Integer(u.getID()), set);
                }
            }


            List notDelivered = new ArrayList();

            Iterator iter = usersAndCourses.keySet().iterator();

            while (iter.hasNext()) {
                Integer userID = (Integer) iter.next();

                // The body starts with two breaks and each title follows another break; HashSet
                // iteration gives the titles in no fixed order.
                StringBuffer courseNames = new StringBuffer("<br><br>");
                Iterator iterator = ((Set)usersAndCourses.get(userID)).iterator();
                while (iterator.hasNext()) {
                    Integer element = (Integer) iterator.next();
                    courseNames.append(new StringBuffer("<br>").append(profile.getCourse(element.intValue()).getTitle()).toString());
                }

                User user = profile.getAnyUser(userID);
                InternetAddress address = user.getEmailAddress();

                // The sender is the system admin's address. The body template gets the title list
                // as its only argument, the subject template gets none, and both use the
                // recipient's locale.
                MailStatus mc = EdoceoMailer.sendHtmlMail (profile.getSysAdmin().getEmailAddress(),
                                                    address,
                                                    profile.getEmailTemplate("email.template.new.course.assigned.message", user.getLocale(),
                                                                             new String[]{courseNames.toString()}),
                                                    profile.getEmailTemplate("email.template.new.course.assigned.subject", user.getLocale(), null));
                // Any status other than OK records the recipient's address as not delivered.
                if (mc.getMessageNumber() != MailStatus.OK) {
                    notDelivered.add (address);
                }

            }

            InternetAddress[] ia = null;

            // The failed addresses become an array only when there is at least one; otherwise ia
            // stays null.
            if (notDelivered.size() > 0) {
                ia = new InternetAddress[notDelivered.size()];
                notDelivered.toArray(ia);
            }

        } else {
            Edoceo.getApp().logError(1, "Can`t read assign of courses from profile. (com.ralnono.edoceo.course transformer)");
        }
    }


    /**
     * Domain-based variant: users, groups and courses come from the domain factories, and a
     * group's courses are rebuilt from its course-assign records.
     */
    public void sendInfo (SystemDomain domain, CourseAssignObject[] assigns) {

        HashMap usersAndCourses = new HashMap();
        // One try covers every factory lookup. An AppException at any point ends the whole run
        // with a log entry, leaving mails already sent as sent and later users unmailed.
        try {
            if (assigns != null) {

                for (int j = 0; j < assigns.length; j++) {

                    UserObject u = domain.getUserFactory().getUser(assigns[j].getUserID());

                    CourseObject[] courses;
                    if (assigns[j].isGroup()) {
                        CourseGroupObject cg = domain.getCourseGroupFactory().getCourseGroup(assigns[j].getGroupID());
                        if (cg.isAssignNotification()) {  // if user wants to be notified of new courses
                            CourseAssignObject[] courseGroupAssigns = domain.getCourseAssignFactory().getAssigns(cg);
                            courses = new CourseObject[courseGroupAssigns.length];
                            for (int i = 0; i < courseGroupAssigns.length; i++) {
                                // Each course-assign record of the group supplies one course ID.
                                courses[i] = domain.getCourseFactory().getCourse(courseGroupAssigns[i].getCourseID());
                            }
                        } else {
                            courses = new CourseObject[0];
                        }

                    } else {
                        courses = new CourseObject[]{domain.getCourseFactory().getCourse(assigns[j].getCourseID())};
                    }

                    // put one or more courses to one user
                    for (int i = 0; i < courses.length; i++) {

                        Set set = (Set) usersAndCourses.get(new Integer(u.getID()));

                        if (set==null) set = new HashSet();
                        set.add (new Integer(courses[i].getID()));

                        usersAndCourses.put(new Integer(u.getID()), set);
                    }
                }


                List notDelivered = new ArrayList();

                Iterator iter = usersAndCourses.keySet().iterator();

                while (iter.hasNext()) {
                    Integer userID = (Integer) iter.next();

                    StringBuffer courseNames = new StringBuffer("<br><br>");
                    Iterator iterator = ((Set)usersAndCourses.get(userID)).iterator();
                    while (iterator.hasNext()) {
                        Integer element = (Integer) iterator.next();
                        courseNames.append(new StringBuffer("<br>").append(domain.getCourseFactory().getCourse(element.intValue()).getTitle()).toString());
                    }

                    UserObject userObject = domain.getUserFactory().getUser(userID.intValue());
                    InternetAddress address = userObject.getEmailAddress();

                    // Re-resolved for every recipient. It starts as an empty address, takes the
                    // admin's address if the role lookup works, or the fixed fallback on
                    // AppException. If that fallback fails to parse, it stays empty and the mail
                    // is still attempted.
                    InternetAddress systemAddress = new InternetAddress();
                    try {
                        RoleObject role = domain.getRoleFactory().getSystemAdmin();
                        UserObject admin = domain.getUserFactory().getUser(role.getUserID());
                        systemAddress = admin.getEmailAddress();
                    } catch (AppException e) {
                        try {
                            systemAddress = new InternetAddress("system@mailer.example");
                        } catch (AddressException ex) {
                            Edoceo.getApp().logError(1, "Can`t parse e-mail address. (com.ralnono.edoceo.course)");
                        }
                    }


                    MailStatus mc = EdoceoMailer.sendHtmlMail (systemAddress,
                                                               address,
                                                               Edoceo.getApp().getEmailTemplate("email.template.new.course.assigned.message", userObject.getLocale(),
                                                                         new String[]{courseNames.toString()}),
                                                               Edoceo.getApp().getEmailTemplate("email.template.new.course.assigned.subject", userObject.getLocale(), null));
                    if (mc.getMessageNumber() != MailStatus.OK) {
                        notDelivered.add (address);
                    }

                }

                InternetAddress[] ia = null;

                if (notDelivered.size() > 0) {
                    ia = new InternetAddress[notDelivered.size()];
                    notDelivered.toArray(ia);
                }

            } else {
                Edoceo.getApp().logError(1, "Can`t read assign of courses from profile. (com.ralnono.edoceo.course transformer)");
            }

        } catch (AppException exp) {
            Edoceo.getApp().logError(1, "Can`t read assign of courses from domain. (com.ralnono.edoceo.course)");

        }
    }


    /**
     * Drops the stored assigns without mailing and returns to the requested page.
     */
    public int transformer (HttpServletRequest request, HttpServletResponse response, AdvancedProfileImpl profile) {
        profile.setAssigns(null);
        return StringUtils.parseInt(request.getParameter("pageID"));
    }


    /**
     * Reads and clears the assigns before mailing, so repeating the request finds none and takes
     * the SENDING_MAIL_FAILED branch.
     */
    public int send (HttpServletRequest request, HttpServletResponse response, AdvancedProfileImpl profile) {

        HashMap usersAndCourses = new HashMap();
        int pageID = StringUtils.parseInt(request.getParameter("pageID"));

        CourseAssign[] assigns = profile.getAssigns();
        profile.setAssigns(null);



        if (assigns != null) {

            for (int j = 0; j < assigns.length; j++) {

                User u = profile.getAnyUser(assigns[j].getUserID());

                Course[] courses;
                if (assigns[j].isGroup()) {
                    CourseGroup cg = profile.getCourseGroup(assigns[j].getGroupID());
                    if (cg.isAssignNotification()) {  // if user wants to be notified of new courses
                        courses = cg.getCourses();

                    } else {
                        courses = new Course[0];
                    }

                } else {
                    courses = new Course[1];
                    courses[0] = profile.getCourse(assigns[j].getCourseID());
                }

                // put one or more courses to one user
                for (int i = 0; i < courses.length; i++) {

                    Set set = (Set) usersAndCourses.get(new Integer(u.getID()));

                    if (set==null) set = new HashSet();
                    set.add (new Integer(courses[i].getID()));

                    usersAndCourses.put(new Integer(u.getID()), set);
                }
            }


            List notDelivered = new ArrayList();

            Iterator iter = usersAndCourses.keySet().iterator();

            while (iter.hasNext()) {
                Integer userID = (Integer) iter.next();

                StringBuffer courseNames = new StringBuffer("<br><br>");
                Iterator iterator = ((Set)usersAndCourses.get(userID)).iterator();
                while (iterator.hasNext()) {
                    Integer element = (Integer) iterator.next();
                    courseNames.append(new StringBuffer("<br>").append(profile.getCourse(element.intValue()).getTitle()).toString());
                }

                User user = profile.getAnyUser(userID);
                InternetAddress address = user.getEmailAddress();

                MailStatus mc = EdoceoMailer.sendHtmlMail (profile.getSysAdmin().getEmailAddress(),
                                                    address,
                                                    profile.getEmailTemplate("email.template.new.course.assigned.message", user.getLocale(),
                                                                             new String[]{courseNames.toString()}),
                                                    profile.getEmailTemplate("email.template.new.course.assigned.subject", user.getLocale(), null));
                if (mc.getMessageNumber() != MailStatus.OK) {
                    notDelivered.add (address);
                }

            }

            // Any failure gives SOME_SENT_SOME_NOT, even when every mail failed. For example,
            // three users with one failure give that status with one address in ia.
            int status = MailStatus.OK;
            if (notDelivered != null && !notDelivered.isEmpty()) {
                status = MailStatus.SOME_SENT_SOME_NOT;
            }
            InternetAddress[] ia = null;
            if (notDelivered.size() > 0) {
                ia = new InternetAddress[notDelivered.size()];
                notDelivered.toArray(ia);
            }

            // The MailStatus message is localized to the sender's locale and shown with a link
            // back to pageID.
            return sendInfo(request, String.valueOf(profile.getCommand(656))+"?pageID="+pageID, (new MailStatus(status, ia)).getMessage(profile.getLocale()));

        } else {
            Edoceo.getApp().logError(1, "Can`t read assign of courses from profile. (com.ralnono.edoceo.course transformer");
            // With no stored assigns nothing is mailed and the failure status is reported.
            return sendInfo(request, String.valueOf(profile.getCommand(656))+"?pageID="+pageID, (new MailStatus(MailStatus.SENDING_MAIL_FAILED)).getMessage(profile.getLocale()));
        }
    }
}
