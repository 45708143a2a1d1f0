/*
 * Handles the administration pages for courses and their terms. Each public method reads request
 * parameters, works on the course or term that the profile holds as current, and returns an
 * integer page code or the result of Handler's sendError or sendQuestion. A course update compares
 * the submitted settings with the stored ones. When the waiting-list days, the interaction or the
 * assent level change, private helpers rewrite the course's terms, term requests and nominations,
 * send notification mail, and afterwards timer agents are re-planned. A term update copies the
 * stored term into a snapshot, applies the form, and passes both to termChanged, which cancels,
 * trims or fills registrations. Course deletion takes two requests: deleteCourse stores the course
 * as current and asks for confirmation, and deleteConfirmed reads it back and removes everything
 * attached to it.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.ConditionItem;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.agents.EdoceoTimer;
import com.ralnono.edoceo.agents.TermNotificationAgent;
import com.ralnono.edoceo.agents.TermNotificationMailerAgent;
import com.ralnono.edoceo.agents.WaitingListClosingMailerAgent;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.NominationImpl;
import com.ralnono.edoceo.course.TermImpl;
import com.ralnono.edoceo.course.TermRequestImpl;
import com.ralnono.edoceo.course.extend.XMLManifest;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Declares no fields, so everything that must survive between requests, such as the current
 * course, the sort comparator and the admin collections, lives on the profile passed into each
 * handler.
 */
public class CourseHandler extends Handler {

    //
    // Course
    //

    public int edit(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl prof) {
        // get course id
        String cpid = req.getParameter("cpid");

        // fetch the course
        com.ralnono.edoceo.user.CourseImpl course = null;
        // With a cpid parameter the course is looked up by that number. Without one, the course
        // already stored as current on the profile is reused, so returning to this page without a
        // parameter keeps the previous selection.
        if(cpid != null) course = (com.ralnono.edoceo.user.CourseImpl)prof.getCourse(StringUtils.parseInt(cpid));
        else course = (com.ralnono.edoceo.user.CourseImpl)((AdvancedProfileImpl)prof).getCurrentCourse();

        // in case of bad id, user is noticed
        if(course.getID() > 0) {
            // set this course as current
            ((AdvancedProfileImpl)prof).setCurrentCourse(course);
            // set last page
            prof.setLastPage(57);
            // select page
            return 57;
        } else {
            // A course whose ID is not positive counts as not found. The user gets an error page
            // that continues to command 63.
            String message = prof.getMessage("msg.courses.bad.course");
            return sendError(req, prof.getCommand(63), message);
        }
    }//end edit

    /**
     * Runs when the days before the waiting list closes are set to 0. For every term of the course
     * that still has free places, it promotes waiting term requests into real requests, up to the
     * number of free places, using takeFromWaitingList for the state changes and the mail.
     */
    private void processWaitingListDaysOff(Course course, AdvancedProfileImpl prof) {
        // Every term of the course is examined. Only terms with a positive free capacity do any
        // work.
        Term[] terms = prof.getTerms(course);

        // logging
        Edoceo.getApp().logInfo(3, "Closing of waiting list (course: "+course.getID()+") switched off (number of days = 0).", prof);


        for(int i = 0; i < terms.length; i++) {
            // A free capacity of zero or less skips the term entirely, so a full term never takes
            // anyone from its waiting list.
            int free = prof.getFreeCapacity(terms[i]);
            if(free > 0) {
                // Candidates are taken in the order getTermRequestsByDate returns them, so the
                // entries nearest the front of that list are promoted first.
                TermRequestImpl[] tList = (TermRequestImpl[])prof.getTermRequestsByDate(terms[i]);
                int l;
                // l caps the number promoted at the smaller of the free places and the number of
                // requests. For example, 3 free places with only 2 requests gives l = 2, and 5
                // free places with 8 requests gives l = 5.
                if(free < tList.length) l = free;
                else l = tList.length;

                // Holds the qualifying requests until the cap is reached.
                List lst = new ArrayList();
                for(int j = 0; j < tList.length; j++) {
                    // A request qualifies only if it is still waiting and getTermRequest returns
                    // nothing for its nomination. Otherwise it is skipped and does not use up a
                    // place.
                    if(tList[j].getState() == TermRequest.STATE_WAIT &&
                            prof.getTermRequest(tList[j].getNomination()) == null) {
                        lst.add(tList[j]);
                    }

                    // The cap is checked after each add, so the loop stops as soon as l requests
                    // are collected. If fewer qualify, it runs through the whole list and promotes
                    // only those it found.
                    if(lst.size() == l) break;
                }

                // Converted to a typed array because takeFromWaitingList expects
                // TermRequestImpl[].
                TermRequestImpl[] termRequests = new TermRequestImpl[lst.size()];
                lst.toArray(termRequests);
                // Called even when no request qualified. With an empty array it changes no state
                // and sends no mail.
                takeFromWaitingList((TermImpl)terms[i], termRequests, prof);

                // The logged count is the number actually promoted, which can be lower than the
                // free capacity.
                Edoceo.getApp().logInfo(3,
                        termRequests.length+" users has been taken from waiting list (term: "+terms[i].getID()+", course: "+course.getID()+") and term requests were created.",
                        prof);
            }
        }//for
    }//processWaitingListDaysOff

    /**
     * Runs when the course's interaction is switched to electronic. Every term request and term of
     * the course is deleted, and every nomination is set to ACCEPT. An AppException from any
     * delete or save propagates to update, and whatever was deleted before it stays deleted.
     */
    private void processInteractionToElectronic(Course course, AdvancedProfileImpl prof) throws AppException {
        // delete all term requets & delete all terms
        TermImpl terms[] = (TermImpl[])prof.getTerms(course);
        // The requests of each term are deleted before the term itself.
        for(int i = 0; i < terms.length; i++) {
            TermRequestImpl requests[] = (TermRequestImpl[])prof.getTermRequests(terms[i]);
            for(int j = 0; j < requests.length; j++) {
                requests[j].delete();
            }
            // The term goes only after all of its requests are gone.
            terms[i].delete();
        }

        // all nominations set to state ACCEPT
        NominationImpl noms[] = (NominationImpl[])prof.getNominations(course);
        // After the terms are gone, every nomination of the course is accepted directly, whatever
        // its previous state.
        for(int i = 0; i < noms.length; i++) {
            noms[i].setState(Nomination.STATE_ACCEPT);
            noms[i].save();
        }

        // logging
        Edoceo.getApp().logInfo(3, "All term requests and all terms were deleted, all nominations was set to state ACCEPT (course: "+course.getID()+").", prof);
    }//processInteractionToElectronic

    /**
     * Runs when the assent level drops to level 1. Nominations still in STATE_REQUEST_HR are
     * accepted automatically and their users are mailed. A failure on one nomination is logged and
     * the loop moves on to the next.
     */
    private void processAssentLevelL2ToL1(Course course, AdvancedProfileImpl prof) {
        Nomination noms[] = prof.getNominations(course);
        List users = new ArrayList();
        for(int i = 0; i < noms.length; i++) {
            // Only nominations waiting in STATE_REQUEST_HR are touched. Nominations in every other
            // state keep their state.
            if(noms[i].getState() == Nomination.STATE_REQUEST_HR) {
                try {
                    ((NominationImpl)noms[i]).setState(Nomination.STATE_ACCEPT);
                    ((NominationImpl)noms[i]).save();
                    // The user is recorded only after the save succeeds, so users whose nomination
                    // failed to save get no mail and are not counted in the log line.
                    users.add(noms[i].getUser());
                } catch(AppException e) {
                    Edoceo.getApp().logError(5, getClass().getName()+".processAssentLevelL2ToL1(): failed: "+e.toString(), prof);
                }
            }
        }

        // mail notice
        String params[] = {course.getTitle()};

        // update calls setInteraction before this helper runs, so this reads the interaction just
        // submitted and chooses the electronic or the standard mail template from it.
        if(course.getInteraction() == Course.COURSE_INTERACT_ELECTRONIC) {

            // Each accepted user gets one mail in their own locale, with the course title as the
            // only template parameter. The sender is the system administrator's address.
            for(int i = 0; i < users.size(); i++) {
                User user = (User)users.get(i);
                // text messages
                String message = Edoceo.getApp().getEmailTemplate("email.template.assent.nomination.electronic.message",user.getLocale(), params);
                String subject = Edoceo.getApp().getEmailTemplate("email.template.assent.nomination.electronic.subject",user.getLocale(), null);
                // send
                EdoceoMailer.sendHtmlMail(((ProfileImpl)prof).getSysAdmin().getEmailAddress(), user.getEmailAddress(), message, subject);
            }


        } else {

            // Same loop as the electronic branch, but with the standard assent templates.
            for(int i = 0; i < users.size(); i++) {
                User user = (User)users.get(i);
                // text messages
                String message = Edoceo.getApp().getEmailTemplate("email.template.assent.nomination.message",user.getLocale(), params);
                String subject = Edoceo.getApp().getEmailTemplate("email.template.assent.nomination.subject",user.getLocale(), null);
                // send
                EdoceoMailer.sendHtmlMail(((ProfileImpl)prof).getSysAdmin().getEmailAddress(), user.getEmailAddress(), message, subject);
            }
        }

        // users.size() counts only the nominations that were saved successfully.
        Edoceo.getApp().logInfo(3, users.size()+" nominations was automatically assent (course: "+course.getID()+").", prof);
    }

    /**
     * Applies the course settings form to the profile's current course. A change of waiting-list
     * days, interaction or assent level runs the matching helper, the title is written into the
     * package manifest, the course is saved, and the affected agents are re-planned. Returns 46
     * for an AdminProfileImpl and 263 for any other profile.
     */
    public int update(HttpServletRequest req, HttpServletResponse res, AdvancedProfileImpl prof) {
        // Each branch fills message before it throws, so the catch blocks can show the specific
        // reason. A ParseException raised by the date parser itself carries the bad-format
        // message.
        String message = "";
        try {
            // get the current course
            CourseImpl course = (CourseImpl)prof.getCurrentCourse();
            // A current course with a non-positive ID leads to the error branch and nothing is
            // changed.
            if(course.getID() > 0) {
                // get parameters
                String validFrom = req.getParameter("validfrom");
                String validTo = req.getParameter("validto");
                // The validity dates are replaced only when both are non-empty. If either is
                // missing, the stored validity stays as it was.
                if(validFrom != null && !validFrom.equals("") && validTo != null && !validTo.equals("")) {
                    // dates check
                    // checking valid from date (cross check with valid to date)
                    // prepare to check
                    Date from, to;
                    try {
                        // Both dates are parsed with the date format of the profile's locale.
                        DateUtils du = DateUtils.getDateInstance(prof.getLocale());
                        from = du.parse(validFrom);
                        to = du.parse(validTo);
                    } catch(ParseException e) {
                        message = prof.getMessage("msg.bad.date.format");
                        // Rethrown so the outer ParseException handler sends the error with
                        // command 64 or 424.
                        throw e;
                    }

                    // check
                    if(from.getTime() > to.getTime()) {
                        message = prof.getMessage("msg.bad.date.format.cross");
                        // A start date later than the end date is rejected, while equal dates are
                        // allowed. The exception only carries control to the catch block, which
                        // shows message.
                        throw new ParseException("Datumy se kříží!", 0);
                    }
                    // set them
                    course.setValidFrom(validFrom);
                    // The raw request strings are stored, not the parsed Date objects. The parsing
                    // above serves only as validation.
                    course.setValidTo(validTo);
                }//endif

                // get settings
                String value = req.getParameter("enabled");
                // The code is taken as given, which may be null if the parameter is absent.
                course.setCode(req.getParameter("code"));
                // A checkbox-style flag: the mere presence of the parameter enables the course,
                // whatever its value.
                course.setEnabled(value != null ? true : false);
                // Credit is parsed with StringUtils.parseInt, as are the other numeric fields
                // below.
                course.setCredit(StringUtils.parseInt(req.getParameter("credit")));

                // checking of notice days
                boolean noticeChanged = false;
                int noticedays = StringUtils.parseInt(req.getParameter("noticedays"));
                // noticeChanged later decides whether TermNotificationMailerAgent is re-planned.
                if(noticedays != course.getNoticeDays()) {
                    course.setNoticeDays(noticedays); // set new
                    noticeChanged = true;
                }

                // checking of waiting list days
                boolean waitingListChanged = false;
                // Only a change in value acts. Changing the days to 0 immediately promotes waiting
                // users through processWaitingListDaysOff, while any other new value is only
                // logged here and then handled by re-planning WaitingListClosingMailerAgent.
                int daysToClose = StringUtils.parseInt(req.getParameter("waitlistdays"));
                if(daysToClose != course.getWaitingListDays()) {
                    // Runs before setWaitingListDays, while the course still holds the old number
                    // of days.
                    if(daysToClose == 0) processWaitingListDaysOff(course, prof);
                    else {
                        // logging
                        Edoceo.getApp().logInfo(3, "Closing of waiting list (course: "+course.getID()+") was changed to "+daysToClose+" days before term start.", prof);
                    }//endelse

                    // set
                    course.setWaitingListDays(daysToClose);
                    // set
                    waitingListChanged = true;
                }//endif

                // course title
                String title = req.getParameter("title");

                // checking of interaction
                int interaction = StringUtils.parseInt(req.getParameter("interaction"));
                // Only a switch to electronic sets interactionChanged and triggers the clean-up.
                // Switching to any other interaction is logged and stored without touching terms
                // or nominations.
                boolean interactionChanged = false;
                if(interaction != course.getInteraction()) {
                    // logging
                    Edoceo.getApp().logInfo(3, "Interaction (course: "+course.getID()+") was changed to "+
                            (interaction == Course.COURSE_INTERACT_ELECTRONIC ? "'electronic'" : "'rool'")+".", prof);

                    if(interaction == Course.COURSE_INTERACT_ELECTRONIC) {
                        interactionChanged = true;
                        // An AppException here aborts the update before course.update(), although
                        // the deletions already made are kept.
                        processInteractionToElectronic(course, prof);
                    }
                }//endif
                // Set unconditionally, so processAssentLevelL2ToL1 below sees the new interaction
                // when it picks its mail template.
                course.setInteraction(interaction);

                // checking of assent level
                int assentLevel = StringUtils.parseInt(req.getParameter("assentlevel"));
                // As with interaction, the helper runs only for the change to level 1. Any other
                // new level is just logged and stored.
                if(assentLevel != course.getAssentLevel()) {
                    // logging
                    Edoceo.getApp().logInfo(3, "Assent level (course: "+course.getID()+") was changed to "+
                            (assentLevel == Course.ASSENT_LEVEL1 ? "'level 1'" : "'level 2'")+".", prof);

                    // Nominations waiting for HR assent are accepted and mailed here, before the
                    // course record is saved.
                    if(assentLevel == Course.ASSENT_LEVEL1) processAssentLevelL2ToL1(course,prof);
                }
                // Stored whether or not it changed.
                course.setAssentLevel(assentLevel);

                // The title lives in two places: the XML manifest in the course's data object and
                // the course record. A non-null title updates both, and an empty string counts as
                // a new title.
                if(title != null) {
                    // update title in the package manifest
                    Document doc = null;
                    // The stored manifest is read, parsed into a DOM, changed with XMLManifest and
                    // written back. Parsing and IO failures reach the SAXException and IOException
                    // handlers.
                    Reader reader = course.getDataObject().getBinaryData();
                    doc = XmlUtil.parse(reader);
                    XMLManifest xmlCourse = new XMLManifest(doc);
                    xmlCourse.setTitle(title);
                    // update
                    StringWriter writer = new StringWriter();
                    // Serialized into memory first, so updateManifest receives the whole document
                    // in one call.
                    XmlUtil.serialize(doc, writer);
                    // The manifest is replaced before course.update() runs, so a later failure
                    // leaves the new title in the manifest but not in the database.
                    course.getDataObject().updateManifest(writer, course.getID());
                    // update course title
                    course.setTitle(title);
                }

                // update database
                course.update();

                // An interaction change re-plans only TermNotificationAgent. In that case the
                // notice and waiting-list agents are not re-planned, even if those settings
                // changed in the same request.
                if(interactionChanged) {
                    // re plan notification agent
            		EdoceoTimer.getInstance().rePlanAgent(TermNotificationAgent.class, prof.getDomainName());
                } else {
                    // Reached only when interaction did not change. A new notice-days value
                    // re-plans the term notification mailer for the profile's domain.
                    if(noticeChanged) {
                        // re plan notification agent
                		EdoceoTimer.getInstance().rePlanAgent(TermNotificationMailerAgent.class, prof.getDomainName());
                    }//endif
                    // waiting list agent
                    if(waitingListChanged) {
                        // A new waiting-list value re-plans the waiting-list closing mailer for
                        // the profile's domain.
                        EdoceoTimer.getInstance().rePlanAgent(WaitingListClosingMailerAgent.class, prof.getDomainName());
                    }//endif
                }//endelse

                // log
                Edoceo.getApp().logInfo(5, "Course "+course.getID()+" has been updated.", prof);

                // exit
                if(prof instanceof AdminProfileImpl)
                    return 46;
                else return 263;
            } else {
                // The error continues to command 63 for administrators and to 263 for other
                // profiles.
                message = prof.getMessage("msg.courses.bad.course");
                return sendError(req, (prof instanceof AdminProfileImpl ?
                        prof.getCommand(63) :
                        prof.getCommand(263)), message);
            }
        } catch(AppException e) {
            // A database failure from any save, delete or update in the steps above.
            message = prof.getMessage("msg.sql.error");

            // log
            Edoceo.getApp().logInfo(5,
                    "updateCourse() "+prof.getCurrentCourse().getID()+" has been detected error: "+e.toString(), prof);

            // Administrators go back to command 63, other profiles to 423.
            return sendError(req, (prof instanceof AdminProfileImpl ?
                    prof.getCommand(63) :
                    prof.getCommand(423)), message);
        } catch(ParseException e) {
            // log
            Edoceo.getApp().logInfo(5,
                    "updateCourse() "+prof.getCurrentCourse().getID()+" has been detected error: "+e.toString(), prof);

            // The date errors use their own continuations, 64 or 424, and message already holds
            // the date-specific text.
            return sendError(req, (prof instanceof AdminProfileImpl ?
                    prof.getCommand(64) :
                    prof.getCommand(424)), message);
        } catch(IOException e) {
            // IO failures while reading or rewriting the manifest are reported with the same SQL
            // error text.
            message = prof.getMessage("msg.sql.error");

            // log
            Edoceo.getApp().logInfo(5,
                    "updateCourse() "+prof.getCurrentCourse().getID()+" has been etected error: "+e.toString(), prof);

            // Same continuations as the AppException case.
            return sendError(req, (prof instanceof AdminProfileImpl ?
                    prof.getCommand(63) :
                    prof.getCommand(423)), message);
        } catch(SAXException e) {
            // A manifest that fails to parse is also reported with the SQL error text.
            message = prof.getMessage("msg.sql.error");

            // log
            Edoceo.getApp().logInfo(5,
                    "updateCourse() "+prof.getCurrentCourse().getID()+" has been detected error: "+e.toString(), prof);

            // Same continuations as the AppException case.
            return sendError(req, (prof instanceof AdminProfileImpl ?
                    prof.getCommand(63) :
                    prof.getCommand(423)), message);
        }
    }//end update

    //
    // Term
    //

    public int editTerm(HttpServletRequest req, HttpServletResponse res, AdvancedProfile prof) {
        // No request data is read. The page code depends only on whether the profile is an
        // administrator profile.
        if(prof instanceof AdminProfileImpl) return 331;
        else return 381;
    }//editTerm

    public int listTerm(HttpServletRequest req, HttpServletResponse res, AdvancedProfile prof) {
        // Same dispatch as editTerm, with the list page codes 330 and 375.
        if(prof instanceof AdminProfileImpl) return 330;
        else return 375;
    }//listTerm

    /**
     * Sends three kinds of mail about a changed or cancelled term. Each affected user gets one,
     * each line manager gets one listing their affected users, and each HR manager gets one with
     * only the course title. The lists and maps are built by processTermChanges.
     */
    private void sendTermChangedMails(TermImpl term, Vector users, Hashtable lineManagers, Hashtable hrManagers, AdvancedProfile prof) {
        // term params
        String courseTitle = term.getCourse().getTitle();
        // The values come from the term passed in. processTermChanges always passes the old term,
        // so the mails describe the term as it was stored before the edit.
        String termStrFrom = StringUtils.formatDateTime(term.getStartTime());
        String termStrTo = StringUtils.formatDateTime(term.getEndTime());
        String addressStr = term.getAddress();
        String placeStr = term.getPlace();


        // send notification term changed to users
        for(int i = 0; i < users.size(); i++) {
            // The users vector can hold the same user more than once if several of their records
            // were processed, and each entry gets its own mail.
            User user = (User)users.elementAt(i);
            String param[] = {courseTitle, termStrFrom+" - "+termStrTo, addressStr, placeStr};
            String message = Edoceo.getApp().getEmailTemplate("email.template.owner.change.message", user.getLocale(), param);
            String subject = Edoceo.getApp().getEmailTemplate("email.template.owner.change.subject", user.getLocale(), null);
            EdoceoMailer.sendHtmlMail(prof.getSysAdmin().getEmailAddress(), user.getEmailAddress(), message, subject);
        }

        // send notification term changed to line managers
        Enumeration lines = lineManagers.keys();
        // lineManagers maps each line manager to a Vector of the users who report to them for this
        // term.
        while(lines.hasMoreElements()) {
            User user = (User)lines.nextElement();
            // The users' HTML mail addresses are joined with <br>. For example, two users give
            // "a<br>b<br>", which the template receives as its sixth parameter.
            StringBuffer userStr = new StringBuffer();
            Vector lineUsers = (Vector)lineManagers.get(user);
            for(int i = 0; i < lineUsers.size(); i++) {
                User lineUser = (User)lineUsers.elementAt(i);
                userStr.append(lineUser.getEmailAddressAsHTML());
                userStr.append("<br>");
            }
            // text messages
            String param[] = {termStrFrom, termStrTo, addressStr, placeStr, courseTitle, userStr.toString()};
            String message = Edoceo.getApp().getEmailTemplate("email.template.lm.owner.change.message", user.getLocale(), param);
            String subject = Edoceo.getApp().getEmailTemplate("email.template.lm.owner.change.subject", user.getLocale(), null);
            EdoceoMailer.sendHtmlMail(prof.getSysAdmin().getEmailAddress(), user.getEmailAddress(), message, subject);
        }

        // send to hr managers
        Enumeration hrs = hrManagers.elements();
        while(hrs.hasMoreElements()) {
            User user = (User)hrs.nextElement();
            // text messages
            String param[] = {courseTitle};
            String message = Edoceo.getApp().getEmailTemplate("email.template.hr.owner.change.message", user.getLocale(), param);
            String subject = Edoceo.getApp().getEmailTemplate("email.template.hr.owner.change.subject", user.getLocale(), null);
            EdoceoMailer.sendHtmlMail(prof.getSysAdmin().getEmailAddress(), user.getEmailAddress(), message, subject);
        }
    }//sendTermChangedMails

    /**
     * Refuses the given nominations and the non-waiting term requests, deletes every given term
     * request, groups the affected users by their line and HR managers, and sends the mail. Either
     * array may be null, which skips that part.
     */
    private void processTermChanges(TermImpl term, NominationImpl[] noms, TermRequestImpl[] requests, AdvancedProfile prof) {
        // These are shared by both loops, so a manager who appears through both a nomination and a
        // term request still gets a single combined mail.
        Hashtable lineManagers = new Hashtable();
        Hashtable hrManagers = new Hashtable();
        Vector users = new Vector();

        // process nominations
        // set state for all nominations and create managers chain
        if(noms != null) {
            // An AppException ends the nomination loop early. Users already collected are still
            // mailed, and the term requests are still processed.
            try {
		        for(int i = 0; i < noms.length; i++) {
		            // The state is changed in memory first and written by save() only after the
		            // manager grouping.
		            noms[i].setState(Nomination.STATE_REFUSAL);
		            User man = noms[i].getManager1();
		            Vector manUsers = null;
		            // Gets or creates the manager's user list, so users reporting to the same
		            // manager end up in one Vector.
		            if(!lineManagers.containsKey(man)) {
		                manUsers = new Vector();
		                lineManagers.put(man, manUsers);
		            } else {
		                manUsers = (Vector)lineManagers.get(man);
		            }

		            User user = noms[i].getUser();
		            manUsers.add(user);

		            man = noms[i].getManager2();
		            // Only the first sighting of an HR manager is stored, because the map is used
		            // as a set.
		            if(!hrManagers.containsKey(man)) hrManagers.put(man, man);

                    noms[i].save();

		            // Collected only after save() succeeded, so a user whose save failed is
		            // neither mailed nor counted.
		            users.add(user);
		        }
            } catch(AppException e) {
    		    Edoceo.getApp().logError(5,
    		            getClass().getName()+".processTermChanges(): failed: "+e.toString(),
                        prof);
            }
        }

        // process term requests
        // create managers chain
        if(requests != null) {
            // As with nominations, an AppException stops the remaining requests, but the mail is
            // still sent to those already collected.
            try {
		        for(int i = 0; i < requests.length; i++) {
		            // Waiting-list requests are deleted silently. Their nomination is not refused,
		            // and their user is not mailed or counted.
		            if(requests[i].getState() != TermRequest.STATE_WAIT) {
		                // The nomination is fetched by ID from the request, so its user and
		                // managers drive the grouping.
		                NominationImpl nom = (NominationImpl)prof.getNomination(requests[i].getNominationID());
		                User man = nom.getManager1();

		                if(!lineManagers.containsKey(man)) {
		                    lineManagers.put(man, new Vector());
		                }
		                Vector manUsers = (Vector)lineManagers.get(man);
		                User user = nom.getUser();
		                manUsers.add(user);

		                man = nom.getManager2();
		                if(!hrManagers.containsKey(man)) hrManagers.put(man, man);
		                // set state
		                nom.setState(Nomination.STATE_REFUSAL);
                        // The refusal is saved before the request is deleted, so a failed save
                        // leaves the request in place.
                        nom.save();
		                users.add(user);
		            }
		            // delete term request
		            requests[i].delete();
		        }
            } catch(AppException e) {
    		    Edoceo.getApp().logError(5,
    		            getClass().getName()+".processTermChanges(): failed: "+e.toString(),
                        prof);
            }
        }


        // send mails
        sendTermChangedMails(term, users, lineManagers, hrManagers, prof);

		// logging
		Edoceo.getApp().logInfo(1,
		        users.size()+" users was announced about the term change ("+term.getID()+") of course ("+term.getCourse().getID()+").",
                prof);
    }

    /**
     * Collects the nominations tied to the term through getNominationsByDate and all of its term
     * requests, and refuses and notifies them. deleteTerm calls this before term.delete(), so the
     * data can still be read.
     */
    private void termDeleted(TermImpl term, AdvancedProfile prof) {
        // get nominations connected with this term as date
        NominationImpl[] noms = (NominationImpl[])prof.getNominationsByDate(term);
        // get term requests for this term
        TermRequestImpl[] reqs = (TermRequestImpl[])prof.getTermRequests(term);

        // The term passed on is the one being deleted, so its dates and place fill the mail.
        processTermChanges(term, noms, reqs, prof);
    }//termDeleted

    /**
     * Compares the stored snapshot old with the edited term and adjusts registrations. Returns
     * true only when the start or end time changed, which tells updateTerm to re-plan
     * TermNotificationAgent. The checks run in a fixed order (time, then place or address, then
     * capacity), and only the first one that matches acts, so a time change together with a
     * capacity change is handled as a time change alone.
     */
    private boolean termChanged(TermImpl old, TermImpl term, AdvancedProfile prof) {
        // These stay null unless a branch fills them. The capacity-decrease log relies on that to
        // print 0.
        NominationImpl[] noms = null;
        TermRequestImpl[] termRqs = null; // term requests

        // kontrola, jestli se zmenil cas nebo datum
        if(old.getStartTime().getTime() != term.getStartTime().getTime() ||
                old.getEndTime().getTime() != term.getEndTime().getTime()) {
            // odhlasit vsechny
            noms = (NominationImpl[])prof.getNominations(old);
            // Every nomination and term request of the old term is refused or deleted. Everyone
            // loses their registration when the times move.
            termRqs = (TermRequestImpl[])prof.getTermRequests(old);
            // Passes old, so users are mailed with the previous times, place and address.
            processTermChanges(old, noms, termRqs, prof);
            // logging
            Edoceo.getApp().logInfo(1,
                    "Changed term date or time (term: "+old.getID()+", course: "+old.getCourse().getID()+") all users ("+(noms.length+termRqs.length)+") lost their registrations and requests on this term.",
                    prof);
            // Only this branch asks the caller to re-plan the notification agent.
            return true;
        } else {
			// kontrola adresy a konkretniho mista
			if(!old.getPlace().equals(term.getPlace()) ||
					!old.getAddress().equals(term.getAddress()) ) {
				// logovat zmenu
                Edoceo.getApp().logInfo(1,
                        "Changed term place or address (term: "+old.getID()+", course: "+old.getCourse().getID()+").",
                        prof);
                // A new place or address is only logged. No registration changes and no mail is
                // sent from here.
                return false;
			} else {
				// kontrola kapacity
				if(old.getCapacity() > term.getCapacity()) {
                    // bailout
                    int bailOut = old.getCapacity()-term.getCapacity()-prof.getFreeCapacity(old);
                    if(bailOut > 0) {
        				// skartaci v termrequestech
        				TermRequestImpl[] terms = (TermRequestImpl[])prof.getTermRequestsByDate(old);
                        Vector vec = new Vector();
                        for(int i = 0; i < terms.length; i++) {
                            if(terms[i].getState() == TermRequest.STATE_REQUEST) vec.add(terms[i]);
                        }

                        // Rebuilt as a typed array holding only the active requests, in their
                        // original date order.
                        terms = new TermRequestImpl[vec.size()];
                        ArrayUtil.toArray(vec, terms);

                        // With enough active requests, the last bailOut entries are taken, from
                        // the end of the list backwards. For example, 5 requests and bailOut 3
                        // give indexes 4, 3 and 2.
                        if(terms.length >= bailOut) {
                            termRqs = new TermRequestImpl[bailOut];
                            for(int i = 0; i < termRqs.length; i++) {
            			        // remove the youngest term requests first
                                termRqs[i] = terms[terms.length-i-1];
                            }
                        } else {
                            // not enough term requests, nominations are removed too
                            termRqs = terms;
            		        NominationImpl[] nomins = (NominationImpl[])prof.getNominationsByDate(old);
                            // For example, bailOut 3 with 1 active request leaves 2 nominations to
                            // remove, taken from the end of getNominationsByDate.
                            bailOut -= termRqs.length;

                            // Sized to the remaining count, so exactly that many nominations are
                            // passed on.
                            noms = new NominationImpl[bailOut];

                            // Fills the array from the end of the nomination list backwards,
                            // mirroring the request selection.
                            for(int i = 0; i < noms.length; i++) {
    					        // remove the youngest nominations first
                                noms[i] = nomins[nomins.length-i-1];
                            }
                        }

				        // messages and notifications
                        processTermChanges(old, noms, termRqs, prof);
                    }//endif

                    // log the capacity change
                    Edoceo.getApp().logInfo(1,
                            "Decreased term capacity: from "+old.getCapacity()+" to "+term.getCapacity()+" (term: "+old.getID()+", course: "+old.getCourse().getID()+") "+
                            (noms != null ? noms.length : 0) +" users lost their registrations, "+(termRqs != null ? termRqs.length : 0)+" users lost their term requests.",
                            prof);

                    // A capacity decrease never triggers re-planning.
                    return false;
				} else if(old.getCapacity() < term.getCapacity()) {
				    // capacity increased: take users from the waiting list
    				termRqs = (TermRequestImpl[])prof.getTermRequestsByDate(old);

                    // Places available after the increase: the current free capacity plus the
                    // growth. For example, 0 free with capacity going from 10 to 13 gives 3, and 1
                    // free gives 4.
                    int free = prof.getFreeCapacity(old)+(term.getCapacity()-old.getCapacity());
                    Vector vec = new Vector();
                    // Uses the same rule as processWaitingListDaysOff: the request must be waiting
                    // and getTermRequest must return nothing for its nomination, which is fetched
                    // by ID here.
                    for(int i = 0; i < termRqs.length; i++) {
                        if(termRqs[i].getState() == TermRequest.STATE_WAIT &&
                                prof.getTermRequest((Nomination)prof.getNomination(termRqs[i].getNominationID())) == null) {
                            if(vec.size() < free) vec.add(termRqs[i]);
                        }
                        // Stops once the free places are filled. If free is 0 or less, the loop
                        // breaks on its first pass without adding anything.
                        if(vec.size() >= free) break;
                    }

                    // Copied into a typed array so that takeFromWaitingList and the log see
                    // exactly the promoted requests.
                    termRqs = new TermRequestImpl[vec.size()];
                    ArrayUtil.toArray(vec, termRqs);

				    // setnuti v term requestech
                    takeFromWaitingList(old, termRqs, prof);

                    // log the capacity change
                    Edoceo.getApp().logInfo(1,
                            "Increased term capacity: from "+old.getCapacity()+" to "+term.getCapacity()+" (term: "+old.getID()+", course: "+old.getCourse().getID()+") "+
                            termRqs.length+" users obtain term requests on this term.",
                            prof);

					// A capacity increase also returns false, so no re-planning follows.
					return false;
				} else return false; // no change
			}//endelse
        }
    }//termChanged

    /**
     * For each request: sets STATE_REQUEST, marks its nomination STATE_REQUEST_ANY_TERM, mails the
     * user, and groups the user under their line manager. Then each line manager gets one mail
     * listing their users. An AppException stops the remaining requests, and no line-manager mail
     * is sent at all.
     */
    private void takeFromWaitingList(TermImpl term, TermRequestImpl[] terms, AdvancedProfile prof) {
        try {
            Hashtable lineManagers = new Hashtable();
            // mails
		    for(int i = 0; i < terms.length; i++) {

                // move the waiting term request to the term
                terms[i].setState(TermRequest.STATE_REQUEST);
                // Each request is saved before its nomination, so a failure can leave a request
                // promoted while its nomination still has its old state.
                terms[i].save();

                // nastavim nominaci
                NominationImpl nom = (NominationImpl)prof.getNomination(terms[i].getNominationID());
                // The nomination is loaded by the ID stored on the request, not taken from the
                // request object.
                nom.setState(Nomination.STATE_REQUEST_ANY_TERM);
                nom.save();

                // info o rezervaci poslat uzivateli a personalistovi prez line manager
                User user = nom.getUser();
                User man = nom.getManager1();
                // The same grouping as processTermChanges, so one manager with several promoted
                // users gets a single mail.
                if(!lineManagers.containsKey(man)) {
                    lineManagers.put(man, new Vector());
                }
                Vector users = (Vector)lineManagers.get(man);
                users.add(user);

                // send mail
                String param[] = {term.getCourse().getTitle(),
                        StringUtils.formatDateTime(term.getStartTime())+" - "+StringUtils.formatDateTime(term.getEndTime()),
                        term.getAddress(), term.getPlace()};
                // The user's mail uses the registration-from-list templates with the course title,
                // the date range, the address and the place.
                String message = Edoceo.getApp().getEmailTemplate("email.template.registration.from.list.message", user.getLocale(), param);
                String subject = Edoceo.getApp().getEmailTemplate("email.template.registration.from.list.subject", user.getLocale(), null);
                EdoceoMailer.sendHtmlMail(prof.getSysAdmin().getEmailAddress(), user.getEmailAddress(), message, subject);
		    }


            // line managers
            // send notification term changed to line managers
            Enumeration lines = lineManagers.keys();
            // One mail per line manager, using the lift-capacity templates. The list of their
            // users is the sixth template parameter, built the same way as in
            // sendTermChangedMails.
            while(lines.hasMoreElements()) {
                User user = (User)lines.nextElement();
                StringBuffer userStr = new StringBuffer();
                Vector lineUsers = (Vector)lineManagers.get(user);
                for(int i = 0; i < lineUsers.size(); i++) {
                    User lineUser = (User)lineUsers.elementAt(i);
                    userStr.append(lineUser.getEmailAddressAsHTML());
                    userStr.append("<br>");
                }
                // text messages
                String param[] = {StringUtils.formatDateTime(term.getStartTime()), StringUtils.formatDateTime(term.getEndTime()),
                        term.getAddress(), term.getPlace(), term.getCourse().getTitle(), userStr.toString()};
                String message = Edoceo.getApp().getEmailTemplate("email.template.lm.owner.change.lift.capacity.message", user.getLocale(), param);
                String subject = Edoceo.getApp().getEmailTemplate("email.template.lm.owner.change.lift.capacity.subject", user.getLocale(), null);
                EdoceoMailer.sendHtmlMail(prof.getSysAdmin().getEmailAddress(), user.getEmailAddress(), message, subject);
            }
        } catch(AppException e) {
    		// Only logged. The caller continues and does not learn that some users were not
    		// promoted.
    		Edoceo.getApp().logError(5, getClass().getName()+".takeFromWaitingList(): failed: "+e.toString(), prof);
        }
    }//takeFromWaitingList

    /**
     * Creates or edits a term of the current course. The dates are parsed, then the times are
     * merged into them, then the result is checked. Any previous values are snapshotted so
     * termChanged can compare them. The term is saved, and TermNotificationAgent is re-planned for
     * a new term or a time change.
     */
    public int updateTerm(HttpServletRequest req, HttpServletResponse res, AdvancedProfile prof) {
        String message = "";
        try {
            // get term ID
            int termID = StringUtils.parseInt(req.getParameter("termID"));

            TermImpl term;
            // A missing or non-positive termID creates a new term instead of loading one.
            if(termID <= 0) term = prof.createTerm();
            else term = (TermImpl)prof.getTerm(termID);


            // term start date
            Date datumStart, datumStop;
            {
                // prepare to check
                try {
                    // Dates are parsed in the profile's locale format. A missing parameter
                    // surfaces as the same bad-format error.
                    DateUtils du = DateUtils.getDateInstance(prof.getLocale());
                    datumStart = du.parse(req.getParameter("starttimedate"));
                    datumStop = du.parse(req.getParameter("endtimedate"));
                } catch(ParseException e) {
                    message = prof.getMessage("msg.bad.date.format");
                    throw e;
                }

                // check
                if(datumStart.getTime() > datumStop.getTime()) {
                    // The first check compares only the calendar dates, so an end day before the
                    // start day is rejected.
                    message = prof.getMessage("msg.bad.date.format.cross");
                    throw new ParseException("Datumy se kříží!", 0);
                }

                // parsing of time
                // check and merge
                try {
                    // Each time string is merged into its date by DateUtils.parseTime. A bad time
                    // gets its own bad-time message.
                    datumStart = DateUtils.parseTime(req.getParameter("starttimetime"), datumStart);
                    datumStop = DateUtils.parseTime(req.getParameter("endtimetime"), datumStop);
                } catch(ParseException e) {
                    message = prof.getMessage("msg.bad.time.format");
                    throw e;
                }

                // on the both ends
                if(datumStart.getTime() > datumStop.getTime()) {
                    // The second check catches a reversed time on the same day. For example, a
                    // start at 14:00 and an end at 10:00 on the same date passes the date check
                    // but fails here.
                    message = prof.getMessage("msg.bad.date.format.cross");
                    throw new ParseException("Datumy se kříží!", 0);
                }//endif
            }

            // The persisted values are copied into a separate object before the form overwrites
            // term. termChanged needs the old times, place and capacity, and old's ID makes its
            // queries hit the stored term.
            TermImpl old = prof.createTerm();
            old.setAddress(term.getAddress());
            old.setStartTime(term.getStartTime());
            old.setEndTime(term.getEndTime());
            old.setPlace(term.getPlace());
            old.setCapacity(term.getCapacity());
            old.setID(term.getID());
            old.setLector(term.getLector());
            old.setCostCentrum(term.getCostCentrum());
            old.setCourse(term.getCourse());

            String param;
            // address and place are read before any change, because the term's setters are applied
            // afterwards in one block.
            String address = req.getParameter("address");
            String place = req.getParameter("place");
            int capacity = StringUtils.parseInt(req.getParameter("capacity"));

            term.setStartTime(datumStart);
            term.setEndTime(datumStop);
            term.setCapacity(capacity);
            param = req.getParameter("lector");
            // Missing text parameters become empty strings, so the equals comparisons in
            // termChanged and the stored values are never null for edited fields.
            term.setLector(param == null ? "" : param);
            term.setPlace(place == null ? "" : place);
            term.setAddress(address == null ? "" : address);
            param = req.getParameter("costcentrum");
            term.setCostCentrum(param == null ? "" : param);
            // The course is always reset to the profile's current course, even when an existing
            // term is edited.
            term.setCourse(prof.getCurrentCourse());
            // if the term exists, process its changes
            boolean newTerm = false, replan = false;
            // termChanged runs before save(), so registrations are processed while the database
            // still holds the previous term values.
            if(term.getID() > 0) replan = termChanged(old, term, prof);
            else newTerm = true;
            // update db
            term.save();

	        // user logging
    	    if(newTerm) Edoceo.getApp().logInfo(5, "Term ("+term.getID()+") was created.", prof); 
        	else Edoceo.getApp().logInfo(5, "Term ("+term.getID()+") was changed.", prof);

            // A new term, or an edited term whose times moved, re-plans the notification agent for
            // the profile's domain. Changes to place or capacity do not.
            if(newTerm || replan) {
                // Re plan notification agent
           		EdoceoTimer.getInstance().rePlanAgent(TermNotificationAgent.class, prof.getDomainName());
            }//endif


            // return address
            if(prof instanceof AdminProfileImpl) return 330;
            else return 375;
        } catch(AppException e) {
            // The log line parses termID again from the request, because term may not have been
            // assigned when the error occurred.
            message = prof.getMessage("msg.sql.error");

	        // user error
            Edoceo.getApp().logError(5,
                    getClass().getName()+".updateTerm(): ID("+StringUtils.parseInt(req.getParameter("termID"))+") has been detect error: "+e.toString(),
                    prof);

            return sendError(req, (prof instanceof AdminProfileImpl ?
                    prof.getCommand(63) :
                    prof.getCommand(423)), message);
        } catch(ParseException e) {
            // Built from the current request, so the error continuation URL for command 548 or 616
            // carries the submitted parameters along.
            UrlParameter url = new UrlParameter(req);
            return sendError(req, url.appendURL(prof instanceof AdminProfileImpl ?
                    prof.getCommand(548) :
                    prof.getCommand(616)), message);
        }
    }//updateTerm


    /**
     * Works in two passes. Without reallyDelete it only asks for confirmation. The yes URL repeats
     * termID with reallyDelete=true, and that second request processes the registrations and
     * deletes the term.
     */
    public int deleteTerm(HttpServletRequest req, HttpServletResponse res, AdvancedProfile prof) {
        try {
            int termID = StringUtils.parseInt(req.getParameter("termID"));
            // A missing or unparsable flag defaults to false, so a plain request never deletes
            // anything.
            boolean reallyDelete = StringUtils.parseBool(req.getParameter("reallyDelete"),false);

            if(reallyDelete) {
                // Registrations are refused and mailed first, while the term and its links still
                // exist, and only then is the term removed.
                TermImpl term = (TermImpl)prof.getTerm(termID);
                // process changes
                termDeleted(term, prof);
                // delete
                term.delete();

                // The list page code for the profile type.
                return (prof instanceof AdminProfileImpl ? 330 : 375);
            } else {
                // create parameters
                UrlParameter url = new UrlParameter();
                // These parameters are appended to the yes command, so confirming re-enters this
                // method with the delete flag set.
                url.add("termID", termID);
                url.add("reallyDelete", true);

                // get message
                String message = prof.getMessage("msg.can.delete.term", new String[]{ String.valueOf(termID), prof.getCurrentCourse().getTitle() });

                // get commands
                String url_no = (prof instanceof AdminProfileImpl ? prof.getCommand(551) : prof.getCommand(609));
                // The yes and no continuations differ by profile type: 550 or 618 for yes, 551 or
                // 609 for no.
                String url_yes = url.appendURL(prof instanceof AdminProfileImpl ? prof.getCommand(550) : prof.getCommand(618));

                // send question
                return sendQuestion(req, url_yes, url_no, message);
            }
        } catch(AppException e) {
            // A database failure during processing or deletion is reported as an SQL error, with a
            // continuation to 63 or 423.
            String message = prof.getMessage("msg.sql.error");

	        // user error
            Edoceo.getApp().logError(5,
                    getClass().getName()+".deleteTerm(): ID("+StringUtils.parseInt(req.getParameter("termID"))+") has been detect error: "+e.toString(),
                    prof);

            return sendError(req, (prof instanceof AdminProfileImpl ?
                    prof.getCommand(63) :
                    prof.getCommand(423)), message);
        }
    }//deleteTerm


    //
    // Kurzy
    //

    public int listCourses(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl prof) {
        // Returns the course list page code without reading the request.
        return 46;
    }

    /**
     * Changes only the first sort slot of comparator 1003 held on the profile. Choosing the same
     * column either flips its direction or, with switchOrder=false, only replaces the filter.
     * Choosing a new column sets order 1 and the given filter.
     */
    public int sortCourses(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl prof) {
        EdoceoComparator comp = ((ProfileImpl)prof).getComparator(1003);

        // Without a comparator or an orderby parameter, the stored sorting is left unchanged.
        if(comp != null && req.getParameter("orderby") != null) {
            // get parameter
            int orderby = StringUtils.parseInt(req.getParameter("orderby"));
            // switchOrder defaults to true, so a plain click on the current column reverses it.
            boolean switchOrder = StringUtils.parseBool(req.getParameter("switchOrder"),true);
            String filter = req.getParameter("filter");

            int[] order = comp.getOrder();
            int[] cols = comp.getCols();
            String[] filters = comp.getFilters();

            // Only index 0 of the three arrays is read or written. Any other slots keep their
            // values.
            if(cols[0] == orderby) {
                if(switchOrder) {
                    // Toggles between 1 and -1. Any other stored value becomes 1.
                    order[0] = order[0] == 1 ? -1 : 1;
                } else {
                    filters[0] = filter;
                }
            } else {
                // A new column always starts at order 1 and takes the submitted filter, even when
                // that filter is null.
                cols[0] = orderby;
                order[0] = 1;
                filters[0] = filter;
            }

            // setnuti
            comp.set(order, cols, filters);
        }

        // Renders the same list page as listCourses.
        return listCourses(req, res, prof);
    }//sortCourses

    /**
     * Makes the requested course current and asks for confirmation. The yes answer goes to command
     * 69, the same command deleteConfirmed re-issues with all=true, so the later step reads the
     * course back from the profile instead of from a parameter.
     */
    public int deleteCourse(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl prof) {
        try {
            // get course id
            Course course = prof.getCourse(StringUtils.parseInt(req.getParameter("cpid")));
            // set current course
            ((AdvancedProfileImpl)prof).setCurrentCourse(course);

            // get message
            String params[] = {course.getTitle()};
            // The confirmation text is given the course title as its only parameter.
            String message = ((ProfileImpl)prof).getMessage("msg.course.delete.confiramtion", params);
            return sendQuestion(req, prof.getCommand(69), prof.getCommand(63), message);
        } catch(Throwable e) {
	        Edoceo.getApp().logException("CourseHandler.deleteCourse(...) - ", e, prof);
            // get message
            String message = ((ProfileImpl)prof).getMessage("msg.cant.delete.course");
            return sendError(req, prof.getCommand(63), message);
        }
    }

    /**
     * Deletes the profile's current course in a fixed order. First a warning if course assignments
     * link to it (unless all is present), then a refusal if a global condition refers to it, then
     * removal of nominations with their term requests, terms, the profile entry, the course
     * directory and every role type attached to the course.
     */
    public int deleteConfirmed(HttpServletRequest req, HttpServletResponse res, AdminProfileImpl prof) {
        try {
            CourseImpl course = (CourseImpl)((AdvancedProfileImpl)prof).getCurrentCourse();

            // The mere presence of the all parameter skips the linked-assignment question. Its
            // value is not read.
            boolean showConfirm = req.getParameter("all")!=null ?
                    false : true;

            // get message
            String message;

            // kontrola jestli na nej neodkazuje prirazeni
            if(showConfirm) {
                // Asks again instead of refusing. Confirming resubmits command 69 with all=true,
                // so the second pass skips this check.
                CourseAssign[] assigns = prof.getCourseAssigns(course);
                if(assigns.length > 0) {
                    message = ((ProfileImpl)prof).getMessage("msg.del.course.linked");
                    return sendQuestion(req, prof.getCommand(69)+"?all=true",
                            prof.getCommand(63), message);
                }
            }

            // A current course with a non-positive ID returns to the list without deleting
            // anything.
            if(course.getID() > 0) {

                // conditions
                Condition[] cond = prof.getConditions();
                // Only conditions whose course ID is not positive are checked. Conditions tied to
                // a course are not inspected here.
                if(cond.length > 0) {
                    for(int i = 0; i < cond.length; i++) {
                        if(cond[i].getCourseID() <= 0) {
                            ConditionItem[] c_i = cond[i].getItems();
                            for(int k = 0; k < c_i.length; k++) {
                                // Only item types 1 and 5 are examined, and all other item types
                                // are ignored.
                                switch(c_i[k].getType()){

                                    // podminka na test
                                    case 1:
                                        // The number after the first 'D' in the value is parsed,
                                        // so a value "ID7" gives 7. A value without 'D' makes
                                        // indexOf return -1 and the whole string is parsed. A
                                        // non-numeric remainder throws NumberFormatException,
                                        // which the Throwable handler turns into the cannot-delete
                                        // error.
                                        int ID = Integer.parseInt(c_i[k].getValue().substring(c_i[k].getValue().indexOf("D")+1));
                                        // A referenced test whose course ID is this course blocks
                                        // the deletion, and the error names the condition.
                                        if(prof.getTest(ID) != null && course.getID() == prof.getTest(ID).getCourseID()) {
                                            return sendError(req, prof.getCommand(63), ((ProfileImpl)prof).getMessage("msg.cant.delete.course.condT")+" "+cond[i].getName());
                                        }
                                    break;

                                    // podminka na kurz
                                    case 5:
                                        // For type 5 the parsed number is compared directly with
                                        // the course ID.
                                        ID = Integer.parseInt(c_i[k].getValue().substring(c_i[k].getValue().indexOf("D")+1));
                                        if(course.getID() == ID) {
                                            return sendError(req, prof.getCommand(63), ((ProfileImpl)prof).getMessage("msg.cant.delete.course.condC")+" "+cond[i].getName());
                                        }
                                    break;
                                }//end switch
                            }//end for - cond items
                        }//endif - cond is global
                    }//end for - conds
                }//endif - cond.length

                 // nominace
                Nomination[] nominations = ((ProfileImpl)prof).getNominations(course);
                // The term requests of each nomination are deleted first. A false result aborts
                // the whole deletion as an SQL error, leaving any nominations already removed
                // gone.
                for(int i = 0; i < nominations.length; i++) {
                    // delete all term requests
                    if(!((AdvancedProfileImpl)prof).deleteAllTermRequest(nominations[i])) throw new AppException(AppException.SQL_ERROR);
                    // delete the nomination
                    ((NominationImpl)nominations[i]).getDataObject().delete();
                }

                //delete all terms
                Term[] term = ((ProfileImpl)prof).getTerms(course);
                // The terms are removed after every nomination and term request, so nothing still
                // refers to them.
                for(int i = 0; i < term.length; i++) {
                    ((TermImpl)term[i]).delete();
                }

                // odstranim kurzy z vnitrini kolekce administracniho profilu
                // kurz
                prof.remove(course);

				// delete course directory
                StringBuffer buffer = new StringBuffer();
                // The path is the application path for the profile's core path, followed by the
                // course's base directory, and that whole tree is deleted.
                FileUtil.appendPath(buffer, Edoceo.getApp().getPath(((ProfileImpl)prof).getCorePath()));
                FileUtil.appendPath(buffer, course.getBaseDir());
                FileUtil.delTree(buffer.toString());

                // tutor
                Role[] tutors = prof.getRoles(course, Role.ROLE_TYPE_LECTOR);
                // Each role type is handled the same way: the stored role is deleted and then
                // removed from the profile's collection. The six loops differ only in the role
                // type they request.
                for(int i = 0; i < tutors.length; i++) {
                    ((AdminRoleImpl)tutors[i]).delete();
                    prof.remove(tutors[i]);
                }

                // admin
                Role[] admins = prof.getRoles(course, Role.ROLE_TYPE_ADMIN);
                // Admin roles of the course, deleted and removed like the lector roles.
                for(int i = 0; i < admins.length; i++) {
                    ((AdminRoleImpl)admins[i]).delete();
                    prof.remove(admins[i]);
                }

                // manager
                Role[] mans = prof.getRoles(course, Role.ROLE_TYPE_MANAGER);
                // Manager roles of the course.
                for(int i = 0; i < mans.length; i++) {
                    ((AdminRoleImpl)mans[i]).delete();
                    prof.remove(mans[i]);
                }

                // manager HR
                Role[] mansHR = prof.getRoles(course, Role.ROLE_TYPE_MANAGER_HR);
                // HR manager roles of the course.
                for(int i = 0; i < mansHR.length; i++) {
                    ((AdminRoleImpl)mansHR[i]).delete();
                    prof.remove(mansHR[i]);
                }

                // odbor
                Role[] odbors = prof.getRoles(course, Role.ROLE_TYPE_ODBOR);
                // Roles of type ROLE_TYPE_ODBOR for the course.
                for(int i = 0; i < odbors.length; i++) {
                    ((AdminRoleImpl)odbors[i]).delete();
                    prof.remove(odbors[i]);
                }

                // pedagog
                Role[] pedagogs = prof.getRoles(course, Role.ROLE_TYPE_PEDAGOG);
                // Roles of type ROLE_TYPE_PEDAGOG for the course.
                for(int i = 0; i < pedagogs.length; i++) {
                    ((AdminRoleImpl)pedagogs[i]).delete();
                    prof.remove(pedagogs[i]);
                }

                // return
                return 46;
            } else {
                // Same page code as a successful delete, so an invalid current course shows no
                // error.
                return 46;
            }
        } catch(AppException e) {
	        // log
    	    Edoceo.getApp().logError(1, ExceptionUtil.formatError("CourseHandler.delConfirmed()", e), prof);
            // get message
            String message = ((ProfileImpl)prof).getMessage("msg.cant.delete.course");
            // Steps already completed before the AppException are not rolled back. The user sees
            // only the generic cannot-delete message.
            return sendError(req, prof.getCommand(63), message);
        } catch(Throwable e) {
		    // Any other failure, including number parsing and class casts, is logged with its
		    // stack trace and shown as the same cannot-delete message.
		    Edoceo.getApp().logException("CourseHandler.delConfirmed() - Unpredictable exception", e, prof);
            // get message
            String message = ((ProfileImpl)prof).getMessage("msg.cant.delete.course");
            return sendError(req, prof.getCommand(63), message);
        }
    }//end delConfirmed
}//end class CourseHandler
