/*
 * Lets a pedagog compose and send e-mail to chosen recipients. list clears the current course and
 * course group, may reselect one based on the "whom" parameter, and then falls through to sort.
 * sort toggles comparator 1083 on its second column and echoes message and subject back for the
 * form, returning 285. insert builds an address list from request parameters named by a prefix
 * plus an object id. It requires at least one non-blank address, sends through the profile's
 * mailTo, and reports the result via sendError or sendInfo on command 461.
 */
package com.ralnono.edoceo.pedagog;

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

  public int list(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
    ((AdvancedProfileImpl)profile).setCurrentCourse(null);
    // Both selections are cleared first so a course or group from an earlier request does not stay
    // current when "whom" is absent.
    profile.setCurrentCourseGroup(null);
    // ak odkial prisiel, zapamata si to
    String action = request.getParameter("whom");
    String value;
    if ( action != null ) {
      if (action.equals("group_users")) {
        value = request.getParameter("ugid");
        if ( value != null && value.length() > 0 ) {
          // Integer.parseInt throws NumberFormatException on a non-numeric, non-empty value. The
          // ugid value is looked up among the profile's course groups.
          int ugid = Integer.parseInt(value);
          CourseGroup group = ((PermissionProfileImpl)profile).getCourseGroup(ugid);
          profile.setCurrentCourseGroup(group);
        }
      } else if ( action.equals("course_users") ) {
        value = request.getParameter("cgid");
        if( value != null && value.length() > 0 ) {
          // The cgid value is used here as a course id.
          int cpid = Integer.parseInt(value);
          Course course = ((PermissionProfileImpl)profile).getCourse(cpid);
          ((AdvancedProfileImpl)profile).setCurrentCourse(course);
        }
      }
    }
    String message = request.getParameter("message");
    String subject = request.getParameter("subject");
    // A missing message becomes empty and a missing subject becomes the localized default, so the
    // form always has values to show.
    if (message == null) message = "";
    if (subject == null) subject = ((ProfileImpl)profile).getMessage("msg.mail.subject.pedagog");
    request.setAttribute("message", message);
    request.setAttribute("subject", subject);
    // sort repeats the same defaulting because it can also be called directly.
    return sort(request, response, profile);
  }

  private boolean isAnyValidAddress(InternetAddress[] addresses) {
    boolean result = false;
    // The loop stops at the first address whose text is not blank. An empty array returns false.
    for (int i = 0; !result && i < addresses.length; i++) {
      if (!StringUtils.isBlank(addresses[i].getAddress())) result = true;
    }
    return result;
  }

  public int sort(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1083);
    if (comp != null) {
      if (request.getParameter("orderby") != null) {
        // Index 1 means this handler sorts on the comparator's second column.
        int colIndex = 1;
        int orderby = StringUtils.parseInt(request.getParameter("orderby"));
        int[] order = comp.getOrder();
        int[] cols = comp.getCols();
        String[] filters = comp.getFilters();
        // Example: cols[1]=2 and order[1]=1 with orderby=2 flips order[1] to -1. With orderby=4
        // the column becomes 4 and the direction is kept as it was.
        if (cols[colIndex] == orderby) order[colIndex] = (order[colIndex] == 1) ? -1 : 1;
        cols[colIndex] = orderby;
        comp.set(order,cols,filters);
      }
    }
    String message = request.getParameter("message");
    String subject = request.getParameter("subject");
    if (message == null) message = "";
    if (subject == null) subject = ((ProfileImpl)profile).getMessage("msg.mail.subject.pedagog");
    request.setAttribute("message", message);
    request.setAttribute("subject", subject);
    return 285;
  }

  public int insert(HttpServletRequest request, HttpServletResponse response, PedagogProfileImpl profile) {
    String action = request.getParameter("whom");
    String message = request.getParameter("message");
    String subject = request.getParameter("subject");
    // Both "whom" and "message" must be present; otherwise the bad-params branch logs an error.
    if ( action != null && message != null) {
      // A present but empty message is refused with a warning before any addresses are gathered.
      if ( message.length() == 0 ) {
        Application.getInstance().logWarning(1,"MailHandler - no message",profile);
        message = ((ProfileImpl)profile).getMessage("msg.usermail.send.failed");
        return sendError(request,profile.getCommand(461), message);
      }
      List internetAddresses = new ArrayList();
      // All these modes, including any "whom" ending in "group_users", pick from the profile's
      // full user list. Example: the user with id 17 is included when any parameter named XU17 is
      // present, whatever its value.
      if ( action.equals("users") || action.equals("all") || action.equals("course_users") || action.endsWith("group_users") ) {
        User[] users = ((PermissionProfileImpl)profile).getUsers();
        for (int i=0; i < users.length; i++) {
          if ( request.getParameter(new StringBuffer("XU").append(String.valueOf(users[i].getID()))
            .toString()) != null ) {
            InternetAddress userAddress = users[i].getEmailAddress();
            if ( userAddress != null ) {
              internetAddresses.add(userAddress);
            }
          }
        }
      } else if ( action.equals("cgroups") ) {
        // An XG<id> parameter selects a whole course group, and every member with an address is
        // added. The list keeps duplicates when a user belongs to two selected groups.
        CourseGroup[] group = ((PermissionProfileImpl)profile).getCourseGroups();
        for (int i=0; i < group.length; i++) {
          if (request.getParameter(new StringBuffer("XG").append(String.valueOf(group[i].getID())).toString()) != null) {
            User[] users = group[i].getUsers();
            for (int j=0; j<users.length; j++) {
              InternetAddress userAddress = users[j].getEmailAddress();
              if ( userAddress != null ) {
                internetAddresses.add(userAddress);
              }
            }
          }
        }
      } else if ( action.equals("courses") ) {
        Course[] course = ((PermissionProfileImpl)profile).getCourses();
        for (int i=0; i < course.length; i++) {
          // An XC<id> parameter adds every user the profile returns for that course.
          if (request.getParameter(new StringBuffer("XC").append(String.valueOf(course[i].getID())).toString() ) != null) {
            // zober vsetkych uzivatelov z kurzu
            User[] users = profile.getUsers(course[i]);
            for (int j=0;j<users.length;j++) {
              InternetAddress userAddress = users[j].getEmailAddress();
              if ( userAddress != null ) {
                internetAddresses.add(userAddress);
              }
            }
          }
        }
      }
      // A blank subject is replaced only at send time, after the recipients are known.
      if (StringUtils.isBlank(subject)) subject = ((ProfileImpl)profile).getMessage("msg.mail.subject.pedagog");
      InternetAddress[] addr = new InternetAddress[internetAddresses.size()];
      internetAddresses.toArray(addr);
      // An empty recipient list also fails this check, so nothing is sent and a combined localized
      // error is shown.
      if (!isAnyValidAddress(addr)) {
        return sendError(request,profile.getCommand(461),
                         ((ProfileImpl)profile).getMessage("msg.mailer.mail.not.sent.no.recepient ") + "<br><br>" + ((ProfileImpl)profile).getMessage("msg.mailer.mail.address.bad.format"));
      }
      MailStatus mc = ((AdvancedProfileImpl)profile).mailTo( addr,subject,message);
      // Any status other than OK is shown as an error using the status's own localized text.
      if ( mc.getMessageNumber() != MailStatus.OK ) {
        // chyby tu
        message = mc.getMessage(((ProfileImpl)profile).getLocale());
        Application.getInstance().logInfo(1,"some mails not sent",profile);
        return sendError(request,profile.getCommand(461), message);
      }
      Application.getInstance().logInfo(1+4,"mails sent",profile);
      // On success, the status's localized text is reported as information on the same command.
      return sendInfo(request,profile.getCommand(461), mc.getMessage(((ProfileImpl)profile).getLocale()));
    } else {
      Application.getInstance().logError(1,"MailHandler - bad params",profile);
      message =((ProfileImpl)profile).getMessage("msg.usermail.send.failed");
      return sendError(request,profile.getCommand(461), message);
    }
  }
}
