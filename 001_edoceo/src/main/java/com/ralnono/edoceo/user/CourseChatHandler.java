/*
 * Handles the course chat actions: list settings, sort and filter state, showing a message,
 * mailing the course lectors and posting a new chat message. Each public action reads its input
 * from request parameters and returns an int result code. The profile holds the state that
 * persists between requests: chat settings and one sorted-list and one hierarchy comparator per
 * course. Results travel to the view as request attributes such as "learn.current.course" and
 * "message". chat_filter and add both finish by calling list, so the list settings in the same
 * request are applied last and list picks the final code.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.StudentProfile;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.comparators.DiscussionHierarchyComparator;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.domain.ChatMsgNodeObject;
import com.ralnono.edoceo.domain.ChatMsgObject;
import com.ralnono.edoceo.utils.StringUtils;

import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CourseChatHandler extends Handler {

	private int getCpID(HttpServletRequest request) {                    
		return StringUtils.parseInt(request.getParameter("cpid"));
	}

	/**
	 * The cast throws ClassCastException if the profile is not a StudentProfile, so only student
	 * sessions can reach the actions that call this.
	 */
	private void setCurrentCourse(HttpServletRequest request, ProfileImpl profile) {
		StudentProfile uprof = (StudentProfile)profile;
		request.setAttribute("learn.current.course", uprof.getCoursePackage(getCpID(request)));
	}

	/**
	 * The page size changes only when "messageppage" is present and parses to a positive number,
	 * so a value of 0 or less leaves the setting as it was. The returned code follows "sort_show":
	 * 227 for the sorted list and 56 for the hierarchy view, matching the comparator that
	 * chat_filter updates.
	 */
	public int list(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		int POCET_POLOZEK = StringUtils.parseInt(request.getParameter("messageppage"));
		if (request.getParameter("messageppage") != null && POCET_POLOZEK > 0)
			profile.getSettings().setChatMessagesPerPage(POCET_POLOZEK);

		if (request.getParameter("writetextmessage") != null)
			profile.getSettings().setShowChatMessageBody(StringUtils.parseBool( request.getParameter("writetextmessage")));

		if (StringUtils.parseBool(request.getParameter("sort_show")) == true)
			return 227;
		else return 56; 
	}

	public int chat_filter(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		setCurrentCourse(request, profile);

		DiscussionHierarchyComparator comp;
		EdoceoComparator sort_comp;
		int nodeID = StringUtils.parseInt(request.getParameter("expcolnodeid"));
		boolean expandall = StringUtils.parseBool(request.getParameter("expandall"));
		boolean collapseall = StringUtils.parseBool(request.getParameter("collapseall"));
		int orderby = StringUtils.parseInt(request.getParameter("orderby"));
		int SelCourse  = getCpID(request);
		boolean switch_direction = StringUtils.parseBool(request.getParameter("switch_direction"));
		boolean comit_filter = StringUtils.parseBool(request.getParameter("comit_filter"));
		String filter = request.getParameter("filter");
		if (request.getParameter("filter")==null) filter = "";

		// sorted list view
		if (StringUtils.parseBool(request.getParameter("sort_show")) == true) {	
			// Comparators are keyed per course: for cpid 3 the sorted list uses 1045 + 30000 =
			// 31045 and the hierarchy (1044) uses 31044.
			int COMP_CONSTANT = 1045 + SelCourse * 10000;
			sort_comp = profile.getComparator(COMP_CONSTANT);
			if (sort_comp != null) 
			{
				// The direction starts ascending (1). It flips only when switching is requested on
				// an already sorted comparator: a last order of 1 gives -1, anything else gives 1.
				// smer is used only inside the comit_filter block, so switching direction without
				// committing changes nothing.
				int smer = 1;
				if (switch_direction && sort_comp.isSorted())
				{
					smer = ( sort_comp.getOrder(sort_comp.getOrder().length-1) == 1) ? -1 : 1;
				}
				if (comit_filter)
				{
					// With a course selected, the criteria become two columns: column 64 with
					// order 0 and the course id as its value, then the chosen column with the
					// computed direction and the filter text. Otherwise only the chosen column is
					// set.
					if (SelCourse > -1) 
						sort_comp.set(new int[] {0, smer},new int[] {64, orderby}, new String[] {String.valueOf(SelCourse), filter});
					else
						sort_comp.set(new int[] {smer},new int[] {orderby}, new String[] {filter});
				}

			}

		}
		else {
			// hierarchical discussion view
			int COMP_CONSTANT = 1044 + SelCourse * 10000;
			// The stored comparator must be a DiscussionHierarchyComparator, or the cast throws
			// ClassCastException.
			comp = (DiscussionHierarchyComparator)profile.getComparator(COMP_CONSTANT);
			if (comp != null)
			{
				// If both flags are set, expandAll runs and collapseAll then undoes it, so
				// collapse wins. A positive node id then toggles that single node.
				if (expandall) comp.expandAll();
				if (collapseall) comp.collapseAll();
				if (nodeID > 0) comp.flipExpand(nodeID);
				int smer = 1;

				if (switch_direction && comp.isSorted())
				{
					smer = ( comp.getOrder(comp.getOrder().length-1) == 1) ? -1 : 1;
				}
				if (comit_filter)
				{
					if (SelCourse > -1) 
						comp.set(new int[] {0, smer},new int[] {64, orderby}, new String[] {String.valueOf(SelCourse), filter});
					else
						comp.set(new int[] {smer},new int[] {orderby}, new String[] {filter});
					// expandAll runs again after set, so a request that commits a filter and asks
					// for full expansion ends with expansion applied after the new criteria.
					if (expandall) comp.expandAll();		
				}
			};
		}
		return list(request, response, profile);
	}

	public int message(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		return 34;
	}

	/**
	 * "general" defaults to "no" and is passed on to the view. An unknown did is logged and yields
	 * 60 instead of the message view 149.
	 */
	public int show_message(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		int did = StringUtils.parseInt(request.getParameter("did"));
		String general = request.getParameter("general");
		if (general == null) general = "no";	
		ChatMessage message = profile.getChatMessage(did);
		if (message != null) {
			request.setAttribute("message", message);
			request.setAttribute("general", general);
			return 149;
		}
		Edoceo.getApp().logError(1, new StringBuffer("show_message() - bad did parameter: ").append(did).toString(), profile);
		return 60;

	}

	/**
	 * Same lookup as show_message, but a failure falls back to 56, the hierarchy list code.
	 */
	public int view_message(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		int did = StringUtils.parseInt(request.getParameter("did"));
		ChatMessage message = profile.getChatMessage(did);
		if (message != null) {
			request.setAttribute("message", message);
			return 146;
		}
		Edoceo.getApp().logError(1, new StringBuffer("view_message() - bad did parameter: ").append(did).toString(), profile);
		return 56;
	}

	/**
	 * Each lector gets a separate mail. ok becomes true if at least one send returns
	 * MailStatus.OK, so partial failures still report success. A course id of 0 or less sends
	 * nothing and reports failure. "general" chooses command 130 when it is "no" and 126
	 * otherwise, for both outcomes.
	 */
	public int send(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {

		InternetAddress from = profile.getEmailAddress();

		String message = request.getParameter("body");
		String subject = request.getParameter("subject");
		String general = request.getParameter("general");
		if (general == null) general = "no";

		boolean ok = false;
		CourseImpl course = (CourseImpl)profile.getCourse( StringUtils.parseInt(request.getParameter("cpid")));
		if (course.getID() > 0) {
			User[] users = profile.getLectors(course);
			for (int i=0; i<users.length; i++)
			{
				if (EdoceoMailer.sendMail(from, new InternetAddress[] {users[i].getEmailAddress()}, message, subject, false).getMessageNumber() == MailStatus.OK) ok = true;
			}
		}

		if (ok) {
			message = profile.getMessage("msg.send.to.lector.ok");
			if (general.equals("no"))
				return sendInfo(request, profile.getCommand(130), message, null, 2000);
			else 
				return sendInfo(request, profile.getCommand(126), message, null, 2000);
		}
		else {
			message = profile.getMessage("msg.send.to.lector.failed");
			if (general.equals("no"))
				return sendError(request, profile.getCommand(130), message);
			else 
				return sendError(request, profile.getCommand(126), message);
		}
	}

	/**
	 * Copies the body, subject and course id into the message. The recipient is the first lector
	 * of the course when "fortutor" is present, or "to_userid" otherwise. It throws AppException
	 * (code 9) when no lector id above 0 is found, including when cpid is 0 or less. The grouper
	 * comes from "did" and the sender is the profile owner.
	 */
	private void setChatMessageAttributes(HttpServletRequest request, ChatMsgObject msg, ProfileImpl profile)
		throws AppException {

		// message content
		String text = request.getParameter("body");
		msg.setBody(text);
		text = request.getParameter("subject");
		msg.setSubject(text);

		int cpid = StringUtils.parseInt(request.getParameter("cpid"));
		msg.setCourseID(cpid);

		// recipient
		String forTutor = request.getParameter("fortutor");
		int id;
		if (forTutor != null) {
			int tutorID = 0;
			if (cpid > 0) {
				Course course = profile.getCourse(cpid);
				User[] lectors = profile.getLectors(course);
				if (lectors.length > 0)
					tutorID = lectors[0].getID();	// get ID of the first lector
			}
			if (tutorID <= 0)
				throw new AppException(9,
					new StringBuffer("Tutor for course ").append(cpid).append(" not found").toString());
			msg.setToUserID(tutorID);
		} else {
			id = StringUtils.parseInt(request.getParameter("to_userid"));
			msg.setToUserID(id);
		}

		// grouper
		id = StringUtils.parseInt(request.getParameter("did"));
		msg.setGrouperID(id);

		// sender ID
		msg.setUserID(profile.getID());

	}

	/**
	 * Fills the message and inserts it under the parent given by "did". A failed notification mail
	 * is only logged and does not undo the insert. Any AppException from filling or inserting
	 * returns the error view on command 130. On success the current course is set again from the
	 * stored message's course id, and list picks the result code.
	 */
	public int add(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		setCurrentCourse(request, profile);

		ChatMsgNodeObject msg = profile.createChatMessage();
		try {
			Edoceo app = Edoceo.getApp();
			// fill the message attributes
			setChatMessageAttributes(request, (ChatMsgObject)msg.getChatMessage(), profile);
			// store chat message data in the DB
			msg.insert(StringUtils.parseInt(request.getParameter("did")));
			app.logInfo(5,
					new StringBuffer("new chat message ").append(msg.getChatMessage().getID())
						.append(" has been added").toString(), profile);
			// notify recipient by e-mail
			if (EdoceoMailer.sendChatMessageEmail(msg.getChatMessage(), profile).getMessageNumber() != MailStatus.OK)
				app.logError(5,
					new StringBuffer("Mail wiht new ChatMessage (ID: ")
							.append(msg.getChatMessage().getID())
							.append(") hasn't been sent").toString(), profile);
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,
				new StringBuffer("adding of a new chat item failed ").append(ex.toString()).toString(), profile);
			return sendError(request, profile.getCommand(130), profile.getMessage("msg.send.to.lector.failed"));
		}
		// needed in learn layout for show courses
		request.setAttribute("learn.current.course",
			((StudentProfile)profile).getCoursePackage(msg.getChatMessage().getCourseID()));
		// list all messages
		return list(request, response, profile);
	}

	/**
	 * This action's signature takes a StudentProfileImpl rather than a ProfileImpl. It sets the
	 * current course and returns 228.
	 */
	public int new_message(HttpServletRequest request, HttpServletResponse response, StudentProfileImpl profile) {
		setCurrentCourse(request, profile);
		return 228;
	}

}
