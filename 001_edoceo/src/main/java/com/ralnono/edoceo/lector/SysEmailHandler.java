/*
 * Lets a lector write an e-mail and send it to users chosen through the profile's permissions: all
 * users, picked users, members of a course group or course, or whole groups or courses. list
 * prepares the compose form and stores the chosen course group or course on the profile. insert
 * reads that stored choice back for the course_users and kurz_users cases, so list must run with
 * the same "whom" value before a send. sort changes one column of comparator 1018 and redisplays
 * the form, keeping the typed message and subject.
 */
package com.ralnono.edoceo.lector;

import com.ralnono.edoceo.Application;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SysEmailHandler extends Handler {
  public int list(HttpServletRequest request, HttpServletResponse response,
    LectorProfileImpl profile) {
    // A "send" parameter turns this call into a send, so one entry point both shows and submits
    // the form.
    if(request.getParameter("send") != null)
      return insert(request, response, profile);
    ((AdvancedProfileImpl)profile).setCurrentCourse(null);
    profile.setCurrentCourseGroup(null);
    String action = request.getParameter("whom");
    if(action != null) {
      if(action.equals("course_users")) {
        String value = request.getParameter("gid");
        // A missing or empty gid leaves the group null. A non-numeric gid makes Integer.parseInt
        // throw NumberFormatException.
        if(value != null && value.length() > 0) {
          int gid = Integer.parseInt(value);
          CourseGroup group = ((PermissionProfileImpl)profile).getCourseGroup(gid);
          profile.setCurrentCourseGroup(group);
        }
      } else if(action.equals("kurz_users")) {
        String value = request.getParameter("cpid");
        if(value != null && value.length() > 0) {
          int cpid = Integer.parseInt(value);
          Course course = ((PermissionProfileImpl)profile).getCourse(cpid);
          ((AdvancedProfileImpl)profile).setCurrentCourse(course);
        }
      }
    }
    String message = request.getParameter("message");
    String subject = request.getParameter("subject");
    // Missing fields fall back to an empty body and the localized default subject. Both go into
    // request attributes so the redisplayed form keeps what was typed.
    if(message == null) message = "";
    if(subject == null) subject = ((ProfileImpl)profile).getMessage("msg.mail.subject.tutor.com");
    request.setAttribute("message", message);
    request.setAttribute("subject", subject);
    return 89;
  }
  /**
   * Stops at the first address whose address string is not blank. An empty array, or one where
   * every address is blank, gives false.
   */
  private boolean isAnyValidAddress(InternetAddress[] addresses) {
    boolean result = false;
    for(int i = 0; !result && i < addresses.length; i++)
      if(!StringUtils.isBlank(addresses[i].getAddress())) result = true;
    return result;
  }
  public int insert(HttpServletRequest request, HttpServletResponse response,
    LectorProfileImpl profile) {
    String action = request.getParameter("whom");
    String message = request.getParameter("message");
    String subject = request.getParameter("subject");
    // Both "whom" and "message" must be present, or the bad-params branch runs. A message that is
    // present but empty is refused separately, with a warning.
    if((action != null) && (message != null)) {
      if(message.length() == 0) {
        Application.getInstance().logWarning(1,
          "SysEmailHandler - no message", profile);
        message = ((ProfileImpl)profile).getMessage("msg.usermail.send.failed");
        return sendError(request, profile.getCommand(133),
          message);
      }
      // selected recipients arrive as request parameters "XU<id>", "XG<id>" or "XC<id>"
      List internetAddresses = new ArrayList();
      // Each "whom" value collects addresses in its own way, skipping users without an address.
      // The list is not deduplicated, so a user in two ticked groups is added twice. An unknown
      // "whom" leaves the list empty, which ends in the no-recipient error below.
      if(action.equals("all")) {
        User[] users = ((PermissionProfileImpl)profile).getUsers();
        for(int i = 0; i < users.length; i++) {
          InternetAddress email = users[i].getEmailAddress();
          if(email != null)
            internetAddresses.add(email);
        }
      } else if(action.equals("users")) {
        User[] users = ((PermissionProfileImpl)profile).getUsers();
        for(int i = 0; i < users.length; i++) {
          if(request.getParameter(new StringBuffer("XU").append(
            String.valueOf(users[i].getID())).toString()) != null) {
            InternetAddress email = users[i].getEmailAddress();
            if(email != null)
              internetAddresses.add(email);
          }
        }
      } else if(action.equals("course_users")) {
        // Reads the group stored by list, so this case depends on list having run with a gid.
        CourseGroup group = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
        User[] users = group.getUsers();
        for(int i = 0; i < users.length; i++) {
          if(request.getParameter(new StringBuffer("XU").append(
            users[i].getID()).toString()) != null) {
            InternetAddress email = users[i].getEmailAddress();
            if(email != null)
              internetAddresses.add(email);
          }
        }
      } else if(action.equals("kurz_users")) {
        // Reads the course stored by list, then asks the profile for that course's users.
        Course course = ((AdvancedProfileImpl)profile).getCurrentCourse();
        User[] users = ((PermissionProfileImpl)profile).getUsers(course);
        for(int i = 0; i < users.length; i++) {
          if(request.getParameter(new StringBuffer("XU").append(
            users[i].getID()).toString()) != null) {
            InternetAddress email = users[i].getEmailAddress();
            if(email != null)
              internetAddresses.add(email);
          }
        }
      } else if(action.equals("cgroups")) {
        // A tick on "XG<id>" takes every member of that group, with no per-user check. The courses
        // branch below does the same with "XC<id>".
        CourseGroup[] groups = ((PermissionProfileImpl)profile).getCourseGroups();
        for(int i = 0; i < groups.length; i++) {
          if(request.getParameter(new StringBuffer("XG").append(
            groups[i].getID()).toString()) != null) {
            User[] users = groups[i].getUsers();
            for(int j = 0; j < users.length; j++) {
              InternetAddress email = users[j].getEmailAddress();
              if(email != null)
                internetAddresses.add(email);
            }
          }
        }
      } else if(action.equals("courses")) {
        Course[] courses = ((PermissionProfileImpl)profile).getCourses();
        for(int i = 0; i < courses.length; i++) {
          if(request.getParameter(new StringBuffer("XC").append(
            courses[i].getID()).toString()) != null) {
            User[] users = ((PermissionProfileImpl)profile).getUsers(courses[i]);
            for(int j = 0; j < users.length; j++) {
              InternetAddress email = users[j].getEmailAddress();
              if(email != null)
                internetAddresses.add(email);
            }
          }
        }
      }
      // isBlank also replaces a subject made only of whitespace, whereas list only replaces a null
      // subject.
      if(StringUtils.isBlank(subject))
        subject = ((ProfileImpl)profile).getMessage("msg.mail.subject.tutor.com");

      InternetAddress[] addr = new InternetAddress[internetAddresses.size()];
      internetAddresses.toArray(addr);
      // The mail is only tried if at least one collected address is not blank. Otherwise an error
      // page is returned that joins two localized texts.
      if(!isAnyValidAddress(addr))
        return sendError(request, profile.getCommand(133),
          new StringBuffer(String.valueOf(((ProfileImpl)profile).getMessage("msg.mailer.mail.not.sent.no.recepient "))).append("<br><br>").append(((ProfileImpl)profile).getMessage("msg.mailer.mail.address.bad.format")).toString());
      MailStatus mc = ((AdvancedProfileImpl)profile).mailTo(addr, subject, message);
      // Any status other than MailStatus.OK gives an error page showing the status text in the
      // profile's locale. OK gives an info page with that text.
      if(mc.getMessageNumber() != MailStatus.OK) {
        Application.getInstance().logInfo(5,
          "some mails not sent", profile);
        return sendError(request, profile.getCommand(133),
          mc.getMessage(((ProfileImpl)profile).getLocale()));
      } else {
        Application.getInstance().logInfo(5, "mails sent",
          profile);
        return sendInfo(request, profile.getCommand(133),
          mc.getMessage(((ProfileImpl)profile).getLocale()));
      }
    } else {
      Application.getInstance().logError(1,
        "SysEmailHandler - bad params", profile);
      message = ((ProfileImpl)profile).getMessage("msg.usermail.send.failed");
      return sendError(request, profile.getCommand(133),
        message);
    }
  }
  public int sort(HttpServletRequest request, HttpServletResponse response,
    LectorProfileImpl profile) {
    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1018);
    if((comp != null) && (request.getParameter("orderby") != null)) {
      // colIndex is used directly as an index into the comparator's order, cols and filters
      // arrays, so it must be within their length.
      int colIndex = StringUtils.parseInt(request.getParameter("colindex"));
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));
      int[] order = comp.getOrder();
      int[] cols = comp.getCols();
      String[] filters = comp.getFilters();
      // Example: with cols[colIndex] = 3 and order[colIndex] = 1, orderby 3 flips the order to -1,
      // and a second click flips it back to 1. Orderby 5 instead sets the column to 5, sets the
      // order to 1 and clears that column's filter.
      if(cols[colIndex] == orderby) {
        order[colIndex] = (order[colIndex] == 1) ? -1 : 1;
      } else {
        cols[colIndex] = orderby;
        order[colIndex] = 1;
        filters[colIndex] = "";
      }
      // The edited arrays are passed back through set so the comparator uses the new order.
      comp.set(order, cols, filters);
    }
    // Same form refill as at the end of list, so sorting does not lose the typed message or
    // subject.
    String message = request.getParameter("message");
    String subject = request.getParameter("subject");
    if(message == null) message = "";
    if(subject == null) subject = ((ProfileImpl)profile).getMessage("msg.mail.subject.tutor.com");
    request.setAttribute("message", message);
    request.setAttribute("subject", subject);
    return 89;
  }
}
