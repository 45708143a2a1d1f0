/*
 * Handles the support actions a user reaches without logging in: resetting a lost password by
 * mail, self-registration of a new user, and forwarding a form's fields by mail to a fixed support
 * address. Each public action reads servlet request parameters, resolves a SystemDomain through
 * getDomain (the Domain parameter, or the default domain), and returns an int status or the result
 * of sendInfo/sendError. Password reset and registration both mail a random password from the
 * first administrator's address, which getSystemEmail finds. Registration inserts a user, a credit
 * and a course-group membership, and deletes them again if a later step or the mail fails.
 */
package com.ralnono.edoceo.security;

import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.controller.SupportController;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CreditObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.mail.internet.InternetAddress;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Class used for support actions like lost password send, user registration
 * and sending mail to support.
 */

public class SupportHandler extends Handler {
  // Property keys
  final private static String USER_NAME = "UserId";
  final private static String USER_PASSWORD = "Password";
  /**
   * Name of the request parameter getDomain reads; if it is absent or empty, the default domain is
   * used.
   */
  final private static String USER_DOMAIN = "Domain";

  /**
   * Fallback group names passed as the second argument of domain.getParam when registration looks
   * up the course group and the user group.
   */
  private final static String _def_cgroup_name = "demo";
  private final static String _def_ugroup_name = "guests";

  /**
   * Find user domain in a request passed
   *
   * @param request HTTP servlet request
   * @return user domain
   */
  private SystemDomain getDomain(HttpServletRequest request) {
    Edoceo app = Edoceo.getApp();
    SecuritySystem sys = (SecuritySystem) app.getSystem();
    String dom = ((ServletRequest) request).getParameter(USER_DOMAIN);
    if (app.isAssert()) {
      app.logInfo(5, getClass().getName() + ".getDomain( '" + request + "' )> "
          + "domain: '" + dom + "' ", null);
    }
    // An empty string is treated like a missing parameter, so "Domain=" resolves to the default
    // domain and not to a domain named "".
    if (dom != null && dom.length() > 0) {
      return sys.getDomain(dom);
    } else {
      return sys.getDefaultDomain();
    }
  }

  /**
   * Request for "lost password" page.
   *
   * @param request  HTTP servlet request
   * @param response HTTP servlet response
   * @return status of load
   */
  public int lostpwd(HttpServletRequest request, HttpServletResponse response, Locale l) {
    // Does no work on the request and returns the same fixed status as fail_lost.
    return 40;
  }

  /**
   * Lost password failure page.
   */
  public int fail_lost(HttpServletRequest request, HttpServletResponse response) {
    return 40;
  }

  /**
   * Generate random password for user
   */
  private String generatePassword() {
    SecureRandom rnd = new SecureRandom();
    // Hex of one random 32-bit int, so the password has 1 to 8 lowercase hex digits: 255 gives
    // "ff", and any negative value gives all 8 digits, e.g. -1 gives "ffffffff".
    return Integer.toHexString(rnd.nextInt());
  }

  /**
   * Get system email address. System email address is email address of first
   * system administrator in given domain. May return <TT>null</TT>
   */
  private InternetAddress getSystemEmail(SystemDomain domain) {
    InternetAddress from = null;
    try {
      // Takes the first admin role returned, with no ordering of its own. If there are no roles,
      // or that user is missing, the method returns null, and the mail is then sent with a null
      // sender.
      RoleObject[] roleadm = domain.getRoleFactory().getRoles(Role.ROLE_TYPE_ADMIN, null, null);
      if (roleadm != null && roleadm.length > 0) {
        UserObject admin = domain.getUserFactory().getUser(roleadm[0].getUserID());
        if (admin != null) {
          from = admin.getEmailAddress();
        }
      }
    }
    catch (AppException ex) {
      Edoceo.getApp().logError(1,
          "SupportHandler/register(address) failed: " + ex.toString(), null);
    }
    return from;
  }

  /**
   * Create request for sending password
   *
   * @param request  HTTP servlet request
   * @param response HTTP servlet response
   * @return status of action
   */
  public int pwdsend(HttpServletRequest request, HttpServletResponse response, Locale l) {
    // A missing UserId becomes "", so the lookup below still runs and an unknown name takes the
    // not-found branch.
    String user_name = ((ServletRequest) request).getParameter(USER_NAME);
    if (user_name == null) {
      user_name = "";
    }
    try {
      // Find domain
      SystemDomain domain = getDomain(request);
      // Find user
      UserObject user = (domain != null ? domain.getUserFactory().getUser(user_name) : null);
      // A null domain also lands in the else branch, which is why domain.getName() is only called
      // once a user has been found.
      if (user != null) {
        Edoceo.getApp().logInfo(5, "LostPwd: user '" + user.getUserName() + "'(" + user.getID() + ") found in domain: '" + domain.getName()
            + "'.", null);
        // Switches to the user's own locale, so the subject, body and result message are in the
        // user's language and not the request's.
        l = user.getLocale();
        String subject = Edoceo.getApp().getMessage("msg.pwd.send.subject", l);
        String password = generatePassword();
        // Mail message
        StringBuffer message = new StringBuffer();
        message.append(Edoceo.getApp().getMessage("msg.lost.pwd.message", l));
        message.append(' ');
        message.append(password);
        InternetAddress from = getSystemEmail(domain);
        // Send mail
        MailStatus mc = EdoceoMailer.sendMail(from, new InternetAddress[]{user.getEmailAddress()}, message.toString(), subject, false);
        if (mc.getMessageNumber() == MailStatus.OK) {
          // Set user's new password
          user.setPassword(password);
          // Set password expiry to -1 day
          Date date = new Date(System.currentTimeMillis() - 24l * 60l * 60l * 1000l);
          user.setPasswordExpiry(date);
          // Update user
          user.update();
          // After update generate INFO
          Edoceo.getApp().logInfo(5, "LostPwd: Password for user '" + user_name + "'(" + user.getID() + ") in domain: '" + domain.getName() + "' has been sent.",
              null);
          String msg = mc.getMessage(l);
          // The success text comes from the mail status in the user's locale. The last argument is
          // passed to sendInfo unchanged.
          return sendInfo(request, SecurityController.getCommand(152), msg, null, 2000);
        } else {
          String mess = "";
          mess = mc.getMessage(l);
          return sendError(request, SupportController.getCommand(149), mess);
        }
      } else {
        // The error text uses l, which at this point is still the caller's locale, since no user
        // was found to change it.
        Edoceo.getApp().logError(1, "LostPwd: user '" + user_name + "' not found");
        return sendError(request, SupportController.getCommand(149), Edoceo.getApp().getMessage("msg.user.non.exist", l));
      }
    }
    catch (AppException ex) {
      // Both catch blocks only log and then fall through to the generic failure message below.
      // Note that an AppException is logged as "not found" whatever its cause.
      Edoceo.getApp().logError(1, "LostPwd: user '" + user_name + "' not found");
    }
    catch (Throwable ex) {
      Edoceo.getApp().logError(1, "LostPwd() "
          + "user_name: '" + user_name + "' failed " + ex.toString(), null);
    }
    String message = Edoceo.getApp().getMessage("msg.lost.pwd.send.failed", l);
    return sendError(request, SupportController.getCommand(149), message);
  }

  /**
   * Show register form
   */
  public int showform(HttpServletRequest request, HttpServletResponse response, Locale l) {
    ((ServletRequest) request).setAttribute("what", "notFilled");
    // Returns the same status as register_retry and flags the form as not yet filled in.
    return 103;
  }

  /**
   * Retry a call to register form. This method is called in register form and
   * register method, when something fails.
   */
  public int register_retry(HttpServletRequest request, HttpServletResponse response, Locale l) {
    // Copies the form's display options from parameters into request attributes, so the re-shown
    // form keeps its stylesheet, return URL and domain. Empty values are not copied.
    String style = ((ServletRequest) request).getParameter("usestylesheet");
    if (style != null && style.length() > 0) {
      ((ServletRequest) request).setAttribute("usestylesheet", style);
    }
    String zpeturl = ((ServletRequest) request).getParameter("zpeturl");
    if (zpeturl != null && zpeturl.length() > 0) {
      ((ServletRequest) request).setAttribute("zpeturl", zpeturl);
    }
    String regdomain = ((ServletRequest) request).getParameter("regdomain");
    if (regdomain != null && regdomain.length() > 0) {
      ((ServletRequest) request).setAttribute("regdomain", regdomain);
    }
    return 103;
  }

  /**
   * Send all request parameters by mail to the support address.
   *
   * @param request
   * @param response
   * @param l
   * @return
   */
  public int sendMail(HttpServletRequest request, HttpServletResponse response, Locale l) {
    // get parameters
    String subject = ((ServletRequest) request).getParameter("subject");
    // A missing subject becomes an empty one; back_url may stay null and is passed to
    // sendInfo/sendError as it is.
    if (subject == null) {
      subject = "";
    }
    String back_url = ((ServletRequest) request).getParameter("back_url");
    Enumeration e = ((ServletRequest) request).getParameterNames();
    String parameter = "";
    while (e.hasMoreElements()) {
      String p = (String) e.nextElement();
      // Every parameter except back_url and subject goes into the mail body as "name: 'value'"
      // lines ending in CRLF. Names are compared ignoring case, and multi-valued parameters only
      // give their first value.
      if (p.equalsIgnoreCase("back_url") || p.equalsIgnoreCase("subject")) {
        continue;
      } else {
        parameter = parameter + p + ": '" + request.getParameter(p) + "'\r\n";
      }
    }
    // The same fixed support address is parsed for both the sender and the single recipient.
    MailStatus mc = EdoceoMailer.sendMail(EdoceoMailer.parseAddress("helpdesk@mailhost.example"), new InternetAddress[]{EdoceoMailer.parseAddress("helpdesk@mailhost.example")},
        parameter, subject, false);
    if (mc.getMessageNumber() == MailStatus.OK) {
      return sendInfo(request, back_url, mc.getMessage(l));
    } else {
      return sendError(request, back_url, mc.getMessage(l));
    }
  }

  /**
   * Register user
   *
   * @param request
   * @param response
   * @param l
   * @return
   */
  public int register(HttpServletRequest request, HttpServletResponse response, Locale l) {
    // get all information about user
    String mUserid = ((ServletRequest) request).getParameter("userid");
    String mFname = ((ServletRequest) request).getParameter("fname");
    String mLname = ((ServletRequest) request).getParameter("lname");
    String mHaddress = ((ServletRequest) request).getParameter("haddress");
    String mHtel = ((ServletRequest) request).getParameter("htel");
    String mEmail = ((ServletRequest) request).getParameter("email");
    String mYear = ((ServletRequest) request).getParameter("year");
    String mCompany = ((ServletRequest) request).getParameter("company");
    String mOffice = ((ServletRequest) request).getParameter("office");
    // set all information
    mUserid = (mUserid != null ? mUserid.trim() : "");
    ((ServletRequest) request).setAttribute("userid", mUserid);
    mFname = (mFname != null ? mFname.trim() : "");
    ((ServletRequest) request).setAttribute("fname", mFname);
    mLname = (mLname != null ? mLname.trim() : "");
    ((ServletRequest) request).setAttribute("lname", mLname);
    mHaddress = (mHaddress != null ? mHaddress.trim() : "");
    ((ServletRequest) request).setAttribute("haddress", mHaddress);
    mHtel = (mHtel != null ? mHtel.trim() : "");
    ((ServletRequest) request).setAttribute("htel", mHtel);
    // A missing email defaults to "@", not "", so the form shows the separator. Every trimmed
    // field is stored as an attribute first, so register_retry can refill the form on any outcome.
    mEmail = (mEmail != null ? mEmail.trim() : "@");
    ((ServletRequest) request).setAttribute("email", mEmail);
    mYear = (mYear != null ? mYear.trim() : "");
    ((ServletRequest) request).setAttribute("year", mYear);
    mCompany = (mCompany != null ? mCompany.trim() : "");
    ((ServletRequest) request).setAttribute("company", mCompany);
    mOffice = (mOffice != null ? mOffice.trim() : "");
    ((ServletRequest) request).setAttribute("office", mOffice);

    // A request whose domain cannot be resolved is rejected as bad before any user lookup or mail.
    SystemDomain domain = getDomain(request);
    if (domain == null) {
      Edoceo.getApp().logError(1, "no domain in register form", null);
      return getController().badRequest(request, response);
    }
    // Find mail sender from system administrator
    InternetAddress from = getSystemEmail(domain);
    String user_name = mUserid;
    // mUserid was already trimmed, so an id of only spaces counts as empty here.
    if (user_name == null || user_name.length() == 0) {
      ((ServletRequest) request).setAttribute("what", "notFilled");
      return this.register_retry(request, response, l);
    } else {
      try {
        // Register use based on user_name.
        UserObject user = domain.getUserFactory().getUser(user_name);
        // An existing name re-shows the form with "nameExists" and creates nothing.
        if (user != null) {
          // User exist
          ((ServletRequest) request).setAttribute("what", "nameExists");
          return this.register_retry(request, response, l);
        } else {
          // User not exist, create him
          user = domain.getUserFactory().createUser();
          // Fill user object atributes
          if (!setUserAttributes(user, request)) {
            ((ServletRequest) request).setAttribute("what", "notFilled");
            return this.register_retry(request, response, l);
          }
          // Generate new password
          String password = generatePassword();
          user.setPassword(password);
          user.setType(1);
          // Set group ID
          String group_name = domain.getParam("RegisterUserGroupName", _def_ugroup_name);
          user.setGroupID(getDefaultUserGroup(domain, group_name));
          // Set number of days to expire
          user.setPasswordDuration(30);
          user.setFirstLogon(true);
          // Set use credit
          user.setUseCredit(true);
          user.setCredit(50);
          // AutoRegistration flag
          user.getSettings().setAutoRegistrationFlag(true);
          // Insert new user
          user.insert();
          // Create new credit for given user. If credit failed, user
          // is
          // removed again
          CreditObject credit = null;
          // creditInserted tells the catch block whether a credit row exists to delete. If
          // credit.insert() throws, only the user is removed.
          boolean creditInserted = false;
          CourseGroupObject group = null;
          // Any failure while creating the credit or joining the course group undoes the inserts
          // and rethrows, so the outer catches log it and show the failure message.
          try {
            credit = domain.getCreditFactory().createObject();
            credit.setCreditValue(50);
            credit.setUserID(user.getID());
            credit.setCreateDate(new Date());
            credit.setDescription("Start kredit");
            credit.insert();
            creditInserted = true;
            // Add user to default course group
            group_name = domain.getParam("RegisterCourseGroupName", _def_cgroup_name);
            group = getDefaultCourseGroup(domain, group_name);
            if (group != null) {
              group.add(user);
            }
          } catch (Throwable ex) {
            if (creditInserted) {
              credit.delete();
            }
            user.delete();
            throw ex;
          }
          // Read constants for send email
          String[] params = new String[]{user.getUserName(), password, user.getEmail()};
          // create message
          String message = this.loadMessage("msg.register.text", l, params);
          // params is reset to an empty array, which both subject lookups use. The confirmation
          // subject below reuses it.
          params = new String[0];
          String subject = this.loadMessage("msg.register.subject", l, params);
          // send message
          MailStatus mc = EdoceoMailer.sendMail(from, new InternetAddress[]{user.getEmailAddress()}, message, subject, false);
          // The confirmation mail is only sent when a sender was found. Its result is ignored: a
          // failed confirmation does not undo the registration.
          if (mc.getMessageNumber() == MailStatus.OK) {
            if (from != null) { // send confirmation mail to system administrator
              String[] params2 = new String[]{mFname, mLname, mUserid, mYear, mHaddress, mCompany, mHtel, mOffice, mEmail};
              message = this.loadMessage("msg.confirm.text", l, params2);
              // The confirmation goes from the new user's address to the administrator and lists
              // the form values in a fixed order: first name, last name, id, year, address,
              // company, phone, office, email.
              subject = this.loadMessage("msg.confirm.subject", l, params);
              // send message
              EdoceoMailer.sendMail(user.getEmailAddress(), new InternetAddress[]{from}, message, subject, false);
            }

            // If send was successfull
            ((ServletRequest) request).setAttribute("password", password);
            ((ServletRequest) request).setAttribute("what", "ok");
            return this.register_retry(request, response, l);
          } else {
            // Remove objects when sending the mail failed
            if (group != null) {
              group.remove(user);
            }
            // credit is non-null here because its insert succeeded inside the try. After this
            // cleanup, control falls through to the failure message.
            credit.delete();
            user.delete();
          }
        }
      }
      catch (AppException ex) {
        Edoceo.getApp().logError(1, "SupportHandler/register() failed: " + ex.toString(), null);
      }
      catch (Throwable ex) {
        Edoceo.getApp().logException("SupportHandler/register() failed:", ex, null);
      }
      // Every failure path after the domain check ends here with the same localized message.
      String message = Edoceo.getApp().getMessage("msg.auto.reg.failed", l);
      return sendError(request, SupportController.getCommand(150), message);
    }
  }

  /**
   * Fill user attributes
   *
   * @param user
   * @param request
   * @return
   */
  private boolean setUserAttributes(UserObject user, HttpServletRequest request) {
    // The checks run in order and return false at the first missing value, so the user object may
    // be partly filled. Only the user id is trimmed; the other values are stored as sent.
    String value = ((ServletRequest) request).getParameter("userid");
    if (value == null || value.length() == 0) {
      return false;
    } else {
      user.setUserName(value.trim());
    }
    value = ((ServletRequest) request).getParameter("email");
    if (value == null || value.length() == 0) {
      return false;
    } else {
      // The email is kept only if EdoceoMailer can parse it as an address. The raw string is
      // stored, not the parsed form.
      if (EdoceoMailer.parseAddress(value) != null) {
        user.setEmail(value);
      } else {
        return false;
      }
    }
    value = ((ServletRequest) request).getParameter("fname");
    if (value == null || value.length() == 0) {
      return false;
    } else {
      user.setFirstName(value);
    }
    value = ((ServletRequest) request).getParameter("lname");
    if (value == null || value.length() == 0) {
      return false;
    } else {
      user.setLastName(value);
    }
    value = ((ServletRequest) request).getParameter("company");
    if (value == null || value.length() == 0) {
      return false;
    } else {
      user.setCompany(value);
    }
    value = ((ServletRequest) request).getParameter("office");
    if (value == null || value.length() == 0) {
      return false;
    } else {
      user.setOffice(value);
    }
    // Home address and phone are optional and may be set to null.
    user.setHomeAddress(((ServletRequest) request).getParameter("haddress"));
    user.setWorkTel(((ServletRequest) request).getParameter("htel"));
    return true;
  }

  private String loadMessage(String id, Locale l, String[] params) {
    // Looks up id in the AutoRegister resource bundle for locale l and fills in params.
    return Edoceo.getApp().getResourceMessage("com.ralnono.edoceo.resources.AutoRegister", id, l, params);
  }

  /**
   * Get default group ID based on group name.
   *
   * @param domain Default domain
   * @param name   Name of default group
   * @return
   */
  private int getDefaultUserGroup(SystemDomain domain, String name) throws AppException {
    UserGroupObject group = domain.getUserGroupFactory().getUserGroup(name);
    // A missing group maps to id 0 and is not treated as an error.
    return group != null ? group.getID() : 0;
  }

  /**
   * Get default course group based on name
   *
   * @param domain domain
   * @param name   name of default course
   * @return
   */
  private CourseGroupObject getDefaultCourseGroup(SystemDomain domain, String name) throws AppException {
    // May return null, in which case register skips adding the user to a course group.
    return domain.getCourseGroupFactory().getCourseGroup(name);
  }

}
