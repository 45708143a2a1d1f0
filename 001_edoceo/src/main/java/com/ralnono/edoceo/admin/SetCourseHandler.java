/*
 * Assigns courses to a single user or a course group from admin requests, and lists, edits,
 * updates and deletes those assigns. Each public method reads request parameters, works on state
 * kept in the admin profile (current user, current course group, current assign and list
 * comparators) and returns a resource ID for the forward. list stores the current user or group
 * that edit, sellNew and insert read, while edit and remove store the current assign that update
 * and delete read. When a mandatory course with nomination is assigned, insert and update create
 * accepted nominations, collect course titles per user name and mail them. insert then passes the
 * new assigns to the notification handler.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.CourseGroupNotificationHandler;
import com.ralnono.edoceo.course.NominationImpl;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * On this place are defined all methods for handling request connected with assigning off educational courses
 */
public class SetCourseHandler extends Handler {

	/**
	 * This class contains special method for sending information e-mails to users after they get 
	 * some course assigned. This processed in two cases - new course is assigned to user or new 
	 * course is assigned to course group user belongs to.
	 */
	private CourseGroupNotificationHandler notificationHandler = null;
	
	/**
	 * Creates new instance of SetCourseHandler
	 * @param notificationHandler parameter for CourseGroupNotificationHandler
	 */
	public SetCourseHandler(CourseGroupNotificationHandler notificationHandler) {
		this.notificationHandler = notificationHandler;
	}

	/**
	 * List all currently valid course assigns on the group or user
	 * @param request client request
	 * @param response server response
	 * @param profile user profile
	 * @return resource ID for forward user
	 */
	public int list(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// Clears any assign chosen before this list, so a later update or delete does not pick up
		// an assign from an earlier edit or remove.
		profile.setCurrentAssign(null);
		String uid = request.getParameter("uid");
		String gid = request.getParameter("gid");
		EdoceoComparator comp = null;
		
		// A missing uid selects group mode even when gid is missing too; the group found for the
		// parsed gid is then checked with isValid.
		boolean is_group = uid == null; 
		if (is_group) {
			CourseGroup group = profile.getCourseGroup(StringUtils.parseInt(gid));
			// Only a valid group replaces the current one, and the current user is cleared so edit
			// and insert, which test the current user first, fall through to the group.
			if (group.isValid()) {
				profile.setCurrentCourseGroup(group);
				((AdvancedProfileImpl)profile).setCurrentUser(null);
			}
			comp = ((ProfileImpl)profile).getComparator(1053);
			
		} else {
			User user = profile.getUser(StringUtils.parseInt(uid));
			// Only a valid user becomes current, and the current group is cleared so both are
			// never set by this method at once.
			if (user.isValid()) {
				((AdvancedProfileImpl)profile).setCurrentUser(user);
				profile.setCurrentCourseGroup(null);
			}
			comp = ((ProfileImpl)profile).getComparator(1052);
		}

		// Sorting state lives in the comparator held by the profile and changes only when an
		// orderby parameter is sent; slot 2 of its order, column and filter arrays belongs to this
		// list.
		if (comp != null && request.getParameter("orderby") != null) {
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			// Clicking the sorted column again flips the direction: with cols[2] = 4 and orderby =
			// 4, switchOrder (default true here) turns order[2] from 1 to -1, while
			// switchOrder=false keeps the direction and only stores the new filter.
			if (cols[2] == orderby) {
				if (switchOrder) {
					order[2] = order[2] == 1 ? -1 : 1;
				} else {
					filters[2] = filter;
				}
			} else {
				cols[2] = orderby;
				order[2] = 1;
				filters[2] = filter;
			}
			// The arrays are written back through set, so the change takes effect even if the
			// getters return copies.
			comp.set(order, cols, filters);
		}

        // Resource 9 is also where edit, update, delete and remove return on failure or
        // completion.
        return 9;
	}
	
	/**
	 * Forward user to the page with course details
	 * @param request client request
	 * @param response server response
	 * @param profile user profile
	 * @return resource ID for forward user
	 */
	public int edit(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// gu2id carries the assign ID; a value that parses to 0 or less skips the lookup and ends
		// in the error log below.
		int id = StringUtils.parseInt(request.getParameter("gu2id")); 
		if (id > 0) {
			// This profile-wide lookup is always replaced below, so only the current user's or the
			// current group's own assigns decide the result.
			CourseAssign assign = profile.getCourseAssign(id);
            User user = ((AdvancedProfileImpl) profile).getCurrentUser();
			// The current user wins over the current course group; list clears whichever one it
			// did not select.
			if (user.isValid()) {
				assign = ((UserImpl)user).getCourseAssign(id);
			} else {
				CourseGroup group = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
				assign = ((CourseGroupImpl)group).getCourseAssign(id);
			}
			// The assign is stored even when invalid; update checks isValid before using it.
			profile.setCurrentAssign(assign);
			if (assign.isValid()) {
				// Resource 10 shows the detail form for the found assign.
				return 10;
			}
		}

		Edoceo.getApp().logError(1, "SetCourseHandler/edit - bad GU2ID", profile);
		return 9;
	}

	/**
	 * Update attributes of the assigned course from client form.
	 * @param request client request
	 * @param response server response
	 * @param profile user profile
	 * @return resource ID for forward user
	 */
	public int update(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// Works on the assign that edit stored in the profile; an invalid one skips every change
		// and only clears the current assign.
		CourseAssignImpl assign = (CourseAssignImpl)profile.getCurrentAssign();
		if (assign.isValid()) {
			// business logic for assigning course with/without nomination
			boolean actualNominate = StringUtils.parseBool(request.getParameter("nomination"));
			boolean actualMandatory = StringUtils.parseBool(request.getParameter("mandatory"));
			Course course = profile.getCourse(assign.getCourseID());
			User[] usersWithNomination = null;
			// The affected users are the assigned user alone, or every member of the assigned
			// group; if neither is valid the array stays null.
			if (profile.getUser(assign.getUserID()).isValid()) {
				// individual course assigned
				usersWithNomination = new User[1];
				usersWithNomination[0] = profile.getUser(assign.getUserID());
			} else {
				// course group assigned
				if (profile.getCourseGroup(assign.getGroupID()).isValid()) {
					usersWithNomination = profile.getCourseGroup(assign.getGroupID()).getUsers();
				}
			}

			// validate the period of validity
			try {
				// The validity period changes only when both dates are given; if either is empty
				// the stored dates stay as they are.
				String validFrom = request.getParameter("validfrom");
				String validTo = request.getParameter("validto");					
				if (validFrom != null && !validFrom.equals("") && validTo != null && !validTo.equals("")) {
					DateUtils du = DateUtils.getDateInstance(((ProfileImpl)profile).getLocale());
					Date fromDate = null;
					Date toDate = null;

					try {
						fromDate = du.parse(validFrom);
						toDate = du.parse(validTo);
					} catch (ParseException ex) {
						// The parse failure is rethrown with the localized message, so the outer
						// catch shows that text to the user instead of the parser text.
						String message = ((ProfileImpl)profile).getMessage("msg.bad.date.format");
						throw new ParseException(message,0);
					}
					// Equal start and end dates are accepted; only a start after the end is
					// rejected.
					if (fromDate.getTime() > toDate.getTime()) {
						String message = ((ProfileImpl)profile).getMessage("msg.bad.date.format.cross");
						throw new ParseException(message,0);
					}
					assign.setValidFrom(fromDate);
					assign.setValidTo(toDate);
				}			
			} catch (ParseException e) {
				// The error page links back to command 16 with the same gu2id; no nomination, mail
				// or save has happened yet at this point.
				UrlParameter url = new UrlParameter(request);
				url.add("gu2id", assign.getID());
				Edoceo.getApp().logWarning(5, new StringBuffer("admin.SetCourseHandler.update() failed: ").append(e.toString()).toString(),profile);
				return sendError(request,url.appendURL(profile.getCommand(16)),e.getMessage());
			}

			// Maps a user name to an HTML fragment with one indented line per course title, used
			// for the automatic assent mail after the nomination step.
			Hashtable mailParamsPerUser = new Hashtable();
			// Nominations are created only when the assign turns mandatory now (stored false, form
			// true); an assign that was already mandatory creates none. The bitwise & on two
			// booleans gives the same result as &&.
			if (!assign.mandatory() & actualMandatory) {
				for (int i=0; i < usersWithNomination.length; i++) {
					// 1 = i2
					if (course.getInteraction()==Course.COURSE_INTERACT_ROOL && actualNominate) {
						// support for i2 courses
						User[] anyManagerLM = ((AdvancedProfileImpl)profile).getManagerUserGroupRoles(usersWithNomination[i].getUserGroup());
						// Without any line manager for the user's user group the update stops with
						// an error page; nominations already saved for earlier users in this loop
						// stay.
						if (anyManagerLM.length == 0) {						
							String message = ((ProfileImpl)profile).getMessage("msg.cannot.assign.course.without.lmmanager",new String[] {course.getTitle()});
							UrlParameter url = new UrlParameter();
							url.add("gu2id", assign.getID());
							return sendError(request,url.appendURL(profile.getCommand(16)),message);
						} else {
							// select previous manager
							User selectManagerLM = anyManagerLM[0];
							// The user's last manager is preferred when found among the returned
							// managers; otherwise the first one is used.
							for (int g=0; g < anyManagerLM.length; g++) {
								if (anyManagerLM[g].getID() == usersWithNomination[i].getLastManagerID()) {
									selectManagerLM = anyManagerLM[g];
									break;
								}
							}
							// Assent level 2 also needs an HR manager role for the course; without
							// one the update stops with an error page.
							if (course.getAssentLevel()==Course.ASSENT_LEVEL2 &&
									((ProfileImpl)profile).getHRManagerRoles(((com.ralnono.edoceo.user.CourseImpl)course).getDataObject()).length == 0) {
								String message = ((ProfileImpl)profile).getMessage("msg.cannot.assign.course.without.hrmanager", new String[] {course.getTitle()});
								UrlParameter url = new UrlParameter();
								url.add("gu2id", assign.getID());
								return sendError(request,url.appendURL(profile.getCommand(16)),message);
							}

							// select HR manager if there is one
							User selectManagerHR = profile.getUser(0);
							if (course.getAssentLevel() == Course.ASSENT_LEVEL2) {
							    selectManagerHR = ((ProfileImpl)profile).getHRManagerRoles(((com.ralnono.edoceo.user.CourseImpl)course).getDataObject())[0];
							}

							// create nomination with assessment
							try {
								// The nomination is saved with STATE_ACCEPT at once, and the
								// course title is then queued for this user's mail.
								NominationImpl nom = (NominationImpl) ((AdvancedProfileImpl)profile).createNomination(((com.ralnono.edoceo.user.CourseImpl)course).getDataObject(), usersWithNomination[i], selectManagerLM, selectManagerHR);
								nom.setState(Nomination.STATE_ACCEPT);								
								nom.save();
								Edoceo.getApp().logInfo(3, new StringBuffer("Nomination (").append(nom.getID()).append(") on course ( ").append(course.getID()).append(" ) was created { uzivatel - ").append(nom.getUser().getID()).append(" }.").toString() , profile);
								String key = usersWithNomination[i].getUserName();
								// For one user key with courses A then B, the buffer becomes a
								// line break and spaces followed by A, then another line break and
								// spaces followed by B.
								if (!mailParamsPerUser.containsKey(key)) {
								    StringBuffer sb = new StringBuffer("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
								    sb.append(course.getTitle());
								    mailParamsPerUser.put(key,sb);
								} else {
								    StringBuffer sb = (StringBuffer)mailParamsPerUser.get(key);
								    sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
								    sb.append(course.getTitle());
								    mailParamsPerUser.put(key,sb);								    
								}
								
							} catch (AppException ex) {
								// A failed nomination for one user is only logged; the loop goes
								// on with the next user, who gets no mail line for that course.
								Edoceo.getApp().logError(3, (new StringBuffer("Creating nomination on course ( ").append(course.getID()).append(" ), user - ").append(usersWithNomination[i].getID()).append(": ").append(ex.toString())).toString(), profile);
							}
						}
					} // i2 course

				}
			} else if (assign.isMustNominate() & !actualNominate) {
				// When nomination is switched off on an assign that required it, existing
				// nominations of each affected user for this course are deleted, only for
				// COURSE_INTERACT_ROOL courses; this branch is skipped whenever the branch above
				// ran.
				if (course.getInteraction() == Course.COURSE_INTERACT_ROOL) {
					for (int i=0; i < usersWithNomination.length; i++) {
						NominationImpl nom = (NominationImpl)((ProfileImpl)profile).getNomination(usersWithNomination[i], course);
						if (nom != null) {
							try {
								nom.delete();
								// A successful removal is written through logError at level 5; a
								// failing removal is logged and the other users are still
								// processed.
								Edoceo.getApp().logError(5, (new StringBuffer("Nomination (").append(nom.getID()).append(") on course (").append(nom.getCourseID()).append(") of user (").append(nom.getUser().getID()).append(") was removed!")).toString(), profile);
							} catch (AppException ex) {		
								Edoceo.getApp().logError(5,(new StringBuffer((getClass().getName())).append(".update() error during removal of nomination (").append(nom.getID()).append("): ").append(ex.toString())).toString(), profile);
							}
						}
					}
				}
			} // nomination
			// send emails according to mailParamsPerUser
			InternetAddress sysEmail = ((ProfileImpl)profile).getSysAdmin().getEmailAddress();
			// Mails go out before the assign itself is saved, so a later failing update() leaves
			// the mails sent and the nominations saved.
			for (Enumeration enumeration = mailParamsPerUser.keys(); enumeration.hasMoreElements();) {
			    try {
			        // The user is looked up again by name for locale and address; the buffer is
			        // then read by the name the user reports, and a null result skips that user.
			        UserObject mailUser = profile.getUser((String) enumeration.nextElement());
			        StringBuffer sb = (StringBuffer)mailParamsPerUser.get(mailUser.getUserName());
		        if (sb != null) {
				        // The collected HTML lines are the single template parameter; message and
				        // subject both use the recipient's locale.
				        String message = Edoceo.getApp().getEmailTemplate("email.template.automatic.assent.nomination.message", mailUser.getLocale(), new String[] {sb.toString()});
				        String subject = Edoceo.getApp().getEmailTemplate("email.template.automatic.assent.nomination.subject", mailUser.getLocale(), null);
				        EdoceoMailer.sendHtmlMail(sysEmail, mailUser.getEmailAddress(), message, subject);
				    }
		        } catch (AppException ex) {
					// A lookup failure is logged for that user and the remaining mails are still
					// sent.
					Edoceo.getApp().logError(5, ((new StringBuffer(this.getClass().getName())).append(".insert()#mailTransfer> Bad user name. getUser() failed: ").append(ex.toString())).toString(), profile);
				}
			}

			// The other form fields are copied only now, so the checks above compared the stored
			// mandatory and must-nominate flags with the form values.
			setAssignAttributes(request, assign, (ProfileImpl)profile);
			try {
				// A failing update is only logged; the user still returns to the list.
				assign.update();
				Edoceo.getApp().logInfo(5,((new StringBuffer("course assign ")).append(assign.getID()).append(" has been updated").toString()), profile);
			} catch (AppException ex) {
				Edoceo.getApp().logError(1,ExceptionUtil.formatError("admin.SetCourseHandler.update() - update course assign failed", ex), profile);
			}
		}
		profile.setCurrentAssign(null);
		return 9;
	}

	/**
	 * Always shows the list of assigned courses
	 * @param request client request
	 * @param response server response
	 * @param profile user profile
	 * @return resource ID for forward user
	 */
	public int create(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// Delegates to list with the same request, so uid, gid and sorting parameters behave as
		// there.
		return list(request, response, profile);
	}

	/**
	 * Prepares sortable list of courses which can be assigned to some course group or individual user
	 * @param request client request
	 * @param response server response
	 * @param profile user profile
	 * @return resource ID for forward user
	 */
	public int sellNew(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		boolean is_group = false;
		User user = ((AdvancedProfileImpl)profile).getCurrentUser();			
		CourseGroup group = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
		// Group mode is chosen when the current course group is valid, so here the group wins,
		// unlike edit and insert which test the user first.
		if (group.isValid())
            is_group = true;

		// With neither a valid group nor a valid user comp stays null and no sorting is applied.
		EdoceoComparator comp = null;
		if (is_group)
			comp = ((ProfileImpl)profile).getComparator(1057);
		else
			if (user.isValid())
				comp = ((ProfileImpl)profile).getComparator(1058);

		if (comp != null && request.getParameter("orderby") != null) {
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			// switchOrder defaults to false here, unlike in list.
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"),false);
			String filter = request.getParameter("filter");
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			// Only an already sorted comparator takes the new column and filter in slot 1, and
			// switchOrder flips it, e.g. order[1] = -1 becomes 1; an unsorted comparator is
			// written back unchanged.
			if (comp.isSorted()) {
				if (switchOrder) {
					order[1] = order[1] == 1 ? -1 : 1;
				}
				cols[1] = orderby;
				filters[1] = filter;
			}
			comp.set(order, cols, filters);
		}

        // Resource 230 shows the sortable list prepared above.
        return 230;
	}

	/**
	 * Redirects user to the page with form for assigning new course
	 * @param request client request
	 * @param response server response
	 * @param profile user profile
	 * @return resource ID for forward user
	 */
	public int setNew(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// Forwards to resource 151 without reading the request or changing profile state.
		return 151;
	}

	/**
	 * Store in the assigned course new attributes, like mandatory or condition.
	 */
	private void setAssignAttributes(HttpServletRequest request, int cpid, CourseAssignImpl assign, ProfileImpl profile) throws ParseException {
		// Every form field for one course carries the course ID as suffix: for cpid 42 this reads
		// pid_42, validfrom_42, validto_42, mandatory_42, enabled_42, credit_42 and nomination_42.
		assign.setCourseID(cpid);
		String value = request.getParameter("pid_" + cpid);
		// A missing condition field leaves the assign's condition unchanged.
		if (value != null) assign.setConditionID(StringUtils.parseInt(value));
		String validFrom = request.getParameter("validfrom_" + cpid);
		String validTo = request.getParameter("validto_" + cpid);
		// Dates are set only when both are present; a bad or crossing pair throws ParseException
		// with a localized message, which insert turns into an error page before any nomination or
		// assign exists for this course.
		if (validFrom != null && !validFrom.equals("") && validTo != null && !validTo.equals("")) {
			DateUtils du = DateUtils.getDateInstance(profile.getLocale());
			Date fromDate = null;
			Date toDate = null;

			try {
				fromDate = du.parse(validFrom);
				toDate = du.parse(validTo);
			} catch (ParseException ex) {
				String message = profile.getMessage("msg.bad.date.format");
				throw new ParseException(message,0);
			}
			if (fromDate.getTime() > toDate.getTime()) {
				String message = profile.getMessage("msg.bad.date.format.cross");
				throw new ParseException(message,0);
			}
			assign.setValidFrom(fromDate);
			assign.setValidTo(toDate);
		}
		value = request.getParameter("mandatory_" + cpid);
		// mandatory and enabled are checkbox fields: any value, even an empty one, means true, and
		// absence means false.
		assign.setMandatory(value != null);
		value = request.getParameter("enabled_" + cpid);
		assign.setEnabled(value != null);
		value = request.getParameter("credit_" + cpid);
		assign.setCredit(StringUtils.parseInt(value));

		// nominations
		value = request.getParameter("nomination_" + cpid);
		// Unlike the checkboxes, nomination is parsed as a boolean, so its text matters.
		assign.setMustNominate(StringUtils.parseBool(value));
	}

	/**
	 * Just store request parameters into the CourseAssign object
	 */
	private void setAssignAttributes(HttpServletRequest request, CourseAssignImpl assign, ProfileImpl profile) {
		// Reads the unsuffixed field names of the edit form; dates are not handled here because
		// update sets them before calling this.
		String value = request.getParameter("cpid");
		if (value != null) assign.setCourseID(StringUtils.parseInt(value));
		value = request.getParameter("pid");
		if (value != null) assign.setConditionID(StringUtils.parseInt(value));
		value = request.getParameter("mandatory");
		// As in the per-course variant, presence of the field alone sets mandatory and enabled.
		assign.setMandatory(value != null);
		value = request.getParameter("enabled");
		assign.setEnabled(value != null);
		value = request.getParameter("credit");
		assign.setCredit(StringUtils.parseInt(value));

		// nominations
		value = request.getParameter("nomination");
		assign.setMustNominate(StringUtils.parseBool(value));
	}

	/**
	 * Create CourseAssign object (or actually many objects)
	 * @param request client request
	 * @param response server response
	 * @param profile user profile
	 * @return resource ID for forward user
	 */
	public int insert(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// cpid holds course IDs separated by ';': "12;15" gives the tokens 12 and 15 and so two
		// assigns, and StringTokenizer skips empty tokens.
		StringTokenizer tok = new StringTokenizer(request.getParameter("cpid"), ";", false);
		Vector cpidInt = new Vector();
		// Collects every assign to announce at the end, including the extra per-member objects
		// built for groups with assign notification.
		List assigns = new ArrayList();
		while (tok.hasMoreTokens()) {
			cpidInt.addElement(tok.nextToken());
		}
		// Shared across all courses of this request, so each user gets one mail listing every
		// course nominated for them.
		Hashtable mailParamsPerUser = new Hashtable();
        for (int n=0; n < cpidInt.size(); n++) {
		    	profile.setCurrentAssign(null);
				int cpid = StringUtils.parseInt((String)cpidInt.elementAt(n));
				CourseAssignImpl assign = null;
				User user = null;
				CourseGroup group = null;
				NominationImpl nom = null;
				List noms = new ArrayList();
				// Per course: the length each user's mail buffer had before this course added to
				// it, used to undo this course's lines if the course fails.
				Hashtable mailLengths = new Hashtable();
				try {
					// The current user decides individual mode; only when it is invalid is the
					// current course group used.
					user = ((AdvancedProfileImpl)profile).getCurrentUser();
					if (!user.isValid())
						group = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();

					// business logic for assigning course with/without nomination
					assign = (CourseAssignImpl)((AdvancedProfileImpl)profile).createCourseAssign();
					// A ParseException here ends the whole request with an error page; assigns and
					// nominations from earlier course IDs in the list remain, and no mail or
					// notification is sent for them.
					setAssignAttributes(request, cpid, assign, (ProfileImpl)profile);
					// Nominations are created only when nomination_<cpid> and mandatory_<cpid> are
					// both true and the course has COURSE_INTERACT_ROOL interaction.
					if (StringUtils.parseBool(request.getParameter("nomination_" + cpid))) {
					    CourseObject courseObject = ((ProfileImpl)profile).getCourseInDomain(cpid);

						// Starts with the current user; for a group the array is replaced by all
						// group members.
						User[] usersWithNomination = new User[1];
						usersWithNomination[0] = user;
						// assigning group
						if (group != null) usersWithNomination = group.getUsers();
						for (int i=0;i < usersWithNomination.length; i++) {
							// 1 = i2
							if (courseObject.getInteraction()==Course.COURSE_INTERACT_ROOL && StringUtils.parseBool(request.getParameter("mandatory_" + cpid))) {
							    
								// support for i2 courses
								User[] anyManagerLM = ((AdvancedProfileImpl)profile).getManagerUserGroupRoles(usersWithNomination[i].getUserGroup());
								// A missing line manager stops the request with an error page
								// linking back with uid or gid; nominations saved before stay,
								// since a return skips the rollback in the catch below.
								if (anyManagerLM.length == 0) {
									String message = ((ProfileImpl)profile).getMessage("msg.cannot.assign.course.without.lmmanager",new String[] {courseObject.getTitle()});
									UrlParameter url = new UrlParameter();
									if (user.isValid())
										url.add("uid", user.getID());
									else if (group.isValid())
										url.add("gid", group.getID());
									return sendError(request,url.appendURL(profile.getCommand(11)),message);
								} else {
									// select previous manager
									User selectManagerLM = anyManagerLM[0];
									// The user's last manager is preferred, otherwise the first
									// returned manager, as in update.
									for (int g=0; g < anyManagerLM.length; g++) {
										if (anyManagerLM[g].getID() == usersWithNomination[i].getLastManagerID()) {
											selectManagerLM = anyManagerLM[g];
											break;
										}
									}

									if (courseObject.getAssentLevel() == Course.ASSENT_LEVEL2 && ((ProfileImpl)profile).getHRManagerRoles(courseObject).length == 0) {
										String message = ((ProfileImpl)profile).getMessage("msg.cannot.assign.course.without.hrmanager",new String[] {courseObject.getTitle()});
										UrlParameter url = new UrlParameter();
										if (user.isValid())
											url.add("uid", user.getID());
										else if (group.isValid())
											url.add("gid", group.getID());
										return sendError(request,url.appendURL(profile.getCommand(11)),message);
									}

									// select HR manager if there is one
									User selectManagerHR = profile.getUser(0);
									if (courseObject.getAssentLevel() == Course.ASSENT_LEVEL2)
									    selectManagerHR = ((ProfileImpl)profile).getHRManagerRoles(courseObject)[0];

									// create nomination with assessment
									try {
										// Each saved nomination is kept in noms so an AppException
										// later for this course can delete it again.
										nom = (NominationImpl) ((AdvancedProfileImpl)profile).createNomination(courseObject, usersWithNomination[i], selectManagerLM, selectManagerHR);
										nom.setState(Nomination.STATE_ACCEPT);
										nom.save();
										noms.add(nom);
										Edoceo.getApp().logInfo(3, new StringBuffer("Nominace (").append(nom.getID()).append(") ke kurzu ( ").append(courseObject.getID()).append(" ) byla vytvorena { uzivatel - ").append(nom.getUser().getID()).append(" }.").toString() , profile);
										String key = usersWithNomination[i].getUserName();
										// The length is recorded only on the first nomination of
										// this course for the user, marking where this course's
										// lines begin; 0 means the user had no buffer yet.
										if (!mailLengths.containsKey(key)) {
										    mailLengths.put(key, Integer.valueOf(mailParamsPerUser.containsKey(key) ? ((StringBuffer)mailParamsPerUser.get(key)).length() : 0));
										}
										if (!mailParamsPerUser.containsKey(key)) {
										    StringBuffer sb = new StringBuffer("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
										    sb.append(courseObject.getTitle());
										    mailParamsPerUser.put(key,sb);
										} else {
										    StringBuffer sb = (StringBuffer)mailParamsPerUser.get(key);
										    sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
										    sb.append(courseObject.getTitle());
										    mailParamsPerUser.put(key,sb);								    
										}
										
									} catch (AppException ex) {
										// A failing nomination is only logged and does not fail
										// the course assign.
										Edoceo.getApp().logError(3,(new StringBuffer("Creating nomination on course ( ")).append(courseObject.getID()).append(" ), uzivatel - ").append(usersWithNomination[i].getID()).append(": ").append(ex.toString()).toString(), profile);
									}
								}
							} // i2 course

						}
					}  // nomination

					// The assign is attached to the valid owner; any AppException in this block
					// takes the rollback path in the catch below.
					if (user.isValid()) {
						// single user
						((UserImpl)user).add(assign);
						Edoceo.getApp().logInfo(5,new StringBuffer("new course ").append(assign.getCourseID()).append(" has been individually assigned (course: ").append(assign.getCourseID()).append(", user: ").append(assign.getUserID()).append(").").toString() , profile);
						assigns.add(assign);
					}
					else
						if (group.isValid()) {
							// group of users
							((CourseGroupImpl)group).add(assign);
							Edoceo.getApp().logInfo(5,new StringBuffer("new course ").append(assign.getCourseID()).append(" has been assigned (course: ").append(assign.getCourseID()).append(", coursegroup: ").append(assign.getGroupID()).append(").").toString(), profile);
							CourseGroup cg = profile.getCourseGroup(assign.getGroupID());
							// When the group wants assign notifications, one CourseAssignImpl per
							// current member, carrying only the course and user ID, is added to
							// the list so each member is notified individually.
							if (cg.isAssignNotification()) {
								// create CourseAssigns for notification e-mails
								for (int i=0;i < cg.getUsers().length;i++) {
									CourseAssignObject cao = ((AdvancedProfileImpl)profile).createCourseAssignObject();
									cao.setCourseID(assign.getCourseID());
									cao.setUserID(cg.getUsers()[i].getID());
									CourseAssignImpl cai = new CourseAssignImpl(cao, (ProfileImpl)profile);
									assigns.add(cai);
								}
							}
					} // group.isValid
					// The profile's course groups are read again after each course.
					profile.readCourseGroups(true);
				} catch (AppException ex) {
					// delete nominations if they exist
					for (int k = 0; k < noms.size(); k++) {
						try {
							((NominationImpl)noms.get(k)).getDataObject().delete();
						} catch (AppException appEx) {
							Edoceo.getApp().logError(3,new StringBuffer("delete nomination failed: ").append(appEx.toString()).toString());
						}
					}
					// drop mail text collected for this course
					for (Enumeration keys = mailLengths.keys(); keys.hasMoreElements();) {
						String key = (String) keys.nextElement();
						int len = ((Integer) mailLengths.get(key)).intValue();
						if (len == 0)
							mailParamsPerUser.remove(key);
						else
							((StringBuffer) mailParamsPerUser.get(key)).setLength(len);
					}
					// delete assign if it exists
					if (assign != null) {
						// The assign is detached from whichever owner is valid.
						if (user != null && user.isValid())
							((UserImpl)user).remove(assign);
						if (group != null && group.isValid())
							((CourseGroupImpl)group).remove(assign);
					}
					// After logging, the loop continues with the next course ID, so one failing
					// course does not stop the others.
					Edoceo.getApp().logError(1,ExceptionUtil.formatError("assign new course failed", ex), profile);
				} catch (ParseException e) {
					// Returns to command 257 with the original request parameters and the
					// localized date message.
					UrlParameter url = new UrlParameter(request);
					Edoceo.getApp().logWarning(5, new StringBuffer("admin.SetCourseHandler.insert() failed: ").append(e.toString()).toString(),profile);
					return sendError(request,url.appendURL(profile.getCommand(257)),e.getMessage());
				}
			}
			
			// send emails according to mailParamsPerUser
			InternetAddress sysEmail = ((ProfileImpl)profile).getSysAdmin().getEmailAddress();
			// One mail per user name collected across all courses; lookup failures are logged and
			// that user is skipped.
			for (Enumeration enumeration = mailParamsPerUser.keys(); enumeration.hasMoreElements();) {
			    try {
			        UserObject mailUser = profile.getUser((String) enumeration.nextElement());
			        StringBuffer sb = (StringBuffer)mailParamsPerUser.get(mailUser.getUserName());
			        if (sb != null) {
					        String message = Edoceo.getApp().getEmailTemplate("email.template.automatic.assent.nomination.message", mailUser.getLocale(), new String[] {sb.toString()});
					        String subject = Edoceo.getApp().getEmailTemplate("email.template.automatic.assent.nomination.subject", mailUser.getLocale(), null);
					        EdoceoMailer.sendHtmlMail(sysEmail, mailUser.getEmailAddress(), message, subject);
					    }
				} catch (AppException ex) {
					Edoceo.getApp().logError(5, ((new StringBuffer(this.getClass().getName())).append(".insert()#mailTransfer> Bad user name. getUser() failed: ").append(ex.toString())).toString(), profile);
				    }
				}

		    // send notifications to all people
			CourseAssign[] courseAssigns = new CourseAssign[assigns.size()];
			// The notification handler receives every collected assign together with 9, and its
			// return value becomes the forward of insert.
			assigns.toArray(courseAssigns);
			return notificationHandler.sendAssignInfo(request,profile,9,courseAssigns);
	}

	/**
	 * Delete assignment of course to(from) targetted user(coursegroup)
	 * @param request client request
	 * @param response server response
	 * @param profile user profile
	 * @return resource ID for forward user
	 */
	public int delete(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// ok becomes true only when the deleted assign belongs to the current group or user and
		// was removed from it; it picks the info or the error log line below.
		boolean ok = false;
		CourseAssign assign = profile.getCurrentAssign();
		if (assign.isValid()) {
			try {
				((CourseAssignImpl)assign).delete();
				// A group assign is also removed from the current group's list; a user assign only
				// from the current user's list.
				if (assign.isGroup()) {
					CourseGroup cg = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
					if (cg.isValid() && assign.getGroupID() == cg.getID()) {
						((CourseGroupImpl)cg).remove(assign);
						ok = true;
					}
					// Course groups are refreshed after any group assign deletion, whether or not
					// the current group matched.
					profile.refreshCourseGroups();
				} else {
				    User u = ((AdvancedProfileImpl)profile).getCurrentUser();
					if (u.isValid() && assign.getUserID() == u.getID()) {
						((UserImpl)u).remove(assign);
						ok = true;
					}
				}
			} catch (AppException ex) {
				Edoceo.getApp().logError(1, ExceptionUtil.formatError("course assign failed", ex), profile);
			}
		} else {
			Edoceo.getApp().logWarning(1,"could't delete empty assign", profile);
		}
		// The current assign is cleared on every path, including failure.
		profile.setCurrentAssign(null);
		if (ok) {
			// Both log lines print the group ID whatever the assign type.
			Edoceo.getApp().logInfo(5, new StringBuffer("course assign ").append(assign.getID()).append(" has been deleted (course: ").append(assign.getCourseID()).append(", coursegroup: ").append(assign.getGroupID()).append(").").toString() , profile);
		} else {
			Edoceo.getApp().logError(1,new StringBuffer("delete course assign ").append(assign.getID()).append(" (course: ").append(assign.getCourseID()).append(", coursegroup: ").append(assign.getGroupID()).append(") failed.").toString(), profile);
		}
		return 9;
	}

	/**
	 * Display question in client browser window for CONFIRMING assign course removing
	 * @param request client request
	 * @param response server response
	 * @param profile user profile
	 * @return resource ID for forward user
	 */
	public int remove(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// The assign is looked up and stored as current before the ID is checked; delete later
		// reads exactly this assign from the profile.
		int id = StringUtils.parseInt(request.getParameter("gu2id")); 
		CourseAssign  assign = profile.getCourseAssign(id);
		profile.setCurrentAssign(assign);

		if (id > 0) {
			StringBuffer message = new StringBuffer();
			// The question text depends on whether the assign belongs to a group or a user,
			// followed by a space, the course title and '?'.
			if (assign.isGroup())
				message.append(((ProfileImpl)profile).getMessage("msg.can.delete.group.assign"));
			else
				message.append(((ProfileImpl)profile).getMessage("msg.can.delete.user.assign"));
			message.append(' ');
			message.append(profile.getCourse(assign.getCourseID()).getTitle());
			message.append('?');
			// sendQuestion offers commands 14 and 11 as the two answers, and its forward is the
			// result.
			return this.sendQuestion(request, profile.getCommand(14), profile.getCommand(11), message.toString());
		}

		// Reached only for a gu2id that parses to 0 or less, after that lookup was already stored
		// as current.
		Edoceo.getApp().logError(1,"SetCourseHandler/delete - bad GU2ID", profile);
		return 9;
	}

}
