/*
 * Drives the manager's mail page: list and sort prepare the form, and send delivers the message.
 * list reads "whom" and "ugid" to store a chosen user group as the profile's current group. sort
 * updates the sort state of comparator 1021. Both fill in default message and subject values and
 * return view 186. send builds the recipient list from checkbox parameters named XU plus a user ID
 * or XG plus a group ID, checks that at least one address is usable, mails through the profile and
 * reports the result via command 317. For "group_users", send reads the current group that list
 * stored, so list must run first in the same session.
 */
package com.ralnono.edoceo.manager;

import com.ralnono.edoceo.Application;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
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

public class MailHandler extends Handler {

  /**
   * The current group is cleared on every call, so it ends up null unless whom is "group_users"
   * and ugid is non-empty.
   */
  public int list(HttpServletRequest request, HttpServletResponse response, ManagerProfileImpl profile) {
    // Reset current user group
    profile.setCurrentUserGroup(null);

    String action = request.getParameter("whom");

    // if selected mailing to specific group users
    if ((action != null) && (action.equals("group_users"))) {
      String value = request.getParameter("ugid");
      if ((value != null) && (value.length() > 0)) {
        // Integer.parseInt throws NumberFormatException when ugid is not a number.
        int gid = Integer.parseInt(value);

        UserGroup group = ((PermissionProfileImpl)profile).getUserGroup(gid);
        profile.setCurrentUserGroup(group);
      }
    }

    // default values for JSP
    String message = request.getParameter("message");
    String subject = request.getParameter("subject");
    if (message == null) message = "";
    // An empty message stays empty, but a missing subject falls back to the localized manager
    // subject.
    if (subject == null) subject = ((ProfileImpl)profile).getMessage("msg.mail.subject.manager");

    request.setAttribute("message", message);
    request.setAttribute("subject", subject);

    return 186;
  }

  private boolean isAnyValidAddress(InternetAddress[] addresses) {
    boolean result = false;
    // The loop stops at the first non-blank address; an empty array returns false.
    for (int i = 0; !result && i<addresses.length; i++) {
      String addr = addresses[i].getAddress();
      if (!StringUtils.isBlank(addr)) {
        result = true;
      }
    }
    return result;
  }

  public int sort(HttpServletRequest request, HttpServletResponse response, ManagerProfileImpl profile) {

    // Nastaveni Comparatoru dle parametru z requestu
    EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1021);
    // Without orderby the comparator is left untouched and only the form defaults are set.
    if ((comp != null) && (request.getParameter("orderby") != null)) {

      // Gets index of column which should be sorted.
      int colIndex = StringUtils.parseInt(request.getParameter("colindex"));
      // Gets column to sort by
      int orderby = StringUtils.parseInt(request.getParameter("orderby"));

      int[] order = comp.getOrder();
      int[] cols = comp.getCols();
      String[] filters = comp.getFilters();

      // if this is second click on this column ...
      if (cols[colIndex] == orderby) {
        // ... then I have to change order
        order[colIndex] = (order[colIndex] == 1) ? -1 : 1;
      }
      // if new sorting column is selected
      else {
        cols[colIndex] = orderby;
        order[colIndex] = 1;       // vzestupne
        filters[colIndex] = "";
      }
      // The changed arrays are written back through set so the comparator applies the new order.
      comp.set(order,cols,filters);

    }

    // default values for JSP
    String message = request.getParameter("message");
    String subject = request.getParameter("subject");
    if (message == null) message = "";
    if (subject == null) subject = ((ProfileImpl)profile).getMessage("msg.mail.subject.manager");

    request.setAttribute("message", message);
    request.setAttribute("subject", subject);

    return 186;
  }

  public int send(HttpServletRequest request, HttpServletResponse response, ManagerProfileImpl profile) {

    String action = request.getParameter("whom");
    String message = request.getParameter("message");
    String subject = request.getParameter("subject");

    // Missing whom or message is logged as an error, and an empty message only as a warning; both
    // show the same failure text.
    if ((action == null) || (message == null)) { // bad params
      Application.getInstance().logError(1,"SysEmailHandler - bad params",profile);
      message = ((ProfileImpl)profile).getMessage("msg.usermail.send.failed");
      return sendError(request, profile.getCommand(317), message);

    }
    else if (message.length() == 0) { // no message
      Application.getInstance().logWarning(1,"SysEmailHandler - no message",profile);
      message = ((ProfileImpl)profile).getMessage("msg.usermail.send.failed");
      return sendError(request, profile.getCommand(317), message);

    }
    else {
      // Prepare addresses
      List internetAddresses = new ArrayList();
      // "all" is handled exactly like "users": a user is included only if that user's XU checkbox
      // was sent.
      if (action.equals("users") || action.equals("all")) {
        User[] users = ((PermissionProfileImpl)profile).getUsers();
        for (int i = 0; i < users.length; i++)
          if (request.getParameter("XU" + String.valueOf(users[i].getID())) != null) {
            // check if address is filled
            InternetAddress email = users[i].getEmailAddress();
            if (email != null) internetAddresses.add(email);
            // no logging for user without email
          }
      }
      else if (action.equals("ugroups")) {
        UserGroup[] groups = ((PermissionProfileImpl)profile).getUserGroups();
        for (int i = 0; i < groups.length; i++)
          if (request.getParameter("XG" + groups[i].getID()) != null) {
            User[] users = groups[i].getUsers();
            for (int j = 0; j< users.length; j++) {
              // check if address is filled
              InternetAddress email = users[j].getEmailAddress();
              if (email != null) internetAddresses.add(email);
              // no logging for user without email
            }
          }
      }
      else if (action.equals("group_users")) {
        // current group only
        UserGroup group = ((AdvancedProfileImpl)profile).getCurrentUserGroup();
        // This branch relies on list having stored a current group; if it is null, getUsers throws
        // NullPointerException.
        User[] users = group.getUsers();
        for (int i = 0; i < users.length; i++)
          if (request.getParameter("XU"+users[i].getID()) != null) {
            // check if address is filled
            InternetAddress email = users[i].getEmailAddress();
            if (email != null) internetAddresses.add(email);
            // no logging for user without email
          }
      }
      // A blank subject, whether missing or whitespace, falls back to the default manager subject.
      if (StringUtils.isBlank(subject)) subject = ((ProfileImpl)profile).getMessage("msg.mail.subject.manager");

      InternetAddress[] addr = new InternetAddress[internetAddresses.size()];
      internetAddresses.toArray(addr);

      // An unknown whom value, or recipients with no addresses, leaves no usable address and
      // produces the combined no-recipient message.
      if (!isAnyValidAddress(addr)) {
        // send error
        message = String.valueOf(((ProfileImpl)profile).getMessage("msg.mailer.mail.not.sent.no.recepient "));
        message += "<br><br>"+((ProfileImpl)profile).getMessage("msg.mailer.mail.address.bad.format");
        return sendError(request, profile.getCommand(317), message);
      }
      // Any status other than OK is shown as an error using the status's localized text.
      MailStatus mc = ((AdvancedProfileImpl)profile).mailTo(addr, subject, message);
      if (mc.getMessageNumber() != MailStatus.OK) {
        message = mc.getMessage(((ProfileImpl)profile).getLocale());
        return sendError(request, profile.getCommand(317), message);
      }
      // The logged count is the number of collected addresses, not confirmed deliveries.
      Application.getInstance().logInfo(5,
        String.valueOf(internetAddresses.size()) + " messages sent",profile);
      return sendInfo(request, profile.getCommand(317), mc.getMessage(((ProfileImpl)profile).getLocale()));
    }
  }
}
