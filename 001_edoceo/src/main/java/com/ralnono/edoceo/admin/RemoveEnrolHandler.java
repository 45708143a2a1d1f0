/*
 * Removes a user's enrolment in a course in two steps. remove() builds a confirmation whose yes
 * link sends cpid and uid to command 254. delete() then clears the user's test results for that
 * course, removes the enrolment and reloads the profile's current user. Failures are logged, and
 * the user is sent back to command 11 with an error.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoveEnrolHandler extends Handler {

	/**
	 * Default constructor.
	 */
	public RemoveEnrolHandler() {
		// NOOP
	}



	//--------------------------------------------------------------------
	public int remove(HttpServletRequest request, HttpServletResponse response,
			AdminProfileImpl profile) {

		try {
			int uid = StringUtils.parseInt(request.getParameter("uid"));
			int cpid = StringUtils.parseInt(request.getParameter("cpid"));

			// Looking up both objects also checks the IDs; any exception, including one from a
			// failed lookup, lands in the catch below.
			String[] params = {profile.getCourse(cpid).getTitle(), profile.getUser(uid).getUserName()};
			String message = ((ProfileImpl)profile).getMessage("msg.enrol.delete.confirmation", params);

			// For cpid 7 and uid 3 the yes link ends with "?cpid=7&uid=3".
			return sendQuestion(request, new StringBuffer(String.valueOf(profile.getCommand(254))).append("?cpid=").append(cpid).append("&uid=").append(uid).toString(), profile.getCommand(11), message.toString());
		} catch (Throwable e) {
			Edoceo.getApp().logException("RemoveEnrolHandler/del", e, profile);

			String message =((ProfileImpl)profile).getMessage("msg.cant.delete.course");
			return sendError(request, profile.getCommand(11), message);
		}
	} //EOF remove


	// ----------------------------------------------------------------------------------------
	public int delete(HttpServletRequest request,
			HttpServletResponse response, AdminProfileImpl profile) {

		try {
			User user = profile.getUser(StringUtils.parseInt(request.getParameter("uid")));
			Course cp = profile.getCourse(StringUtils.parseInt(request.getParameter("cpid")));
			// The course is taken from the user's own courses so the enrolled instance is the one
			// removed, and it must be the admin CourseImpl for the cast.
			Course course = user.getCourse(cp.getID());

			 CourseImpl ci = (CourseImpl) course;
			 // Test results are deleted before the enrolment, whether or not the removal then
			 // succeeds.
			 profile.deleteAllTestResults(course, user);
			 // On success, the current user is cleared and then set again to a freshly fetched
			 // user for the same uid.
			 if (ci.removeCourseEnrolAlways()) {
			 	((AdvancedProfileImpl)profile).setCurrentUser(null);
				((AdvancedProfileImpl)profile).setCurrentUser(profile.getUser(StringUtils.parseInt(request.getParameter("uid"))));
				return sendInfo(request, profile.getCommand(11), ((ProfileImpl)profile).getMessage("msg.enrol.delete.ok"), null, 4000);
			 } else {
				return sendError(request, profile.getCommand(11),((ProfileImpl)profile).getMessage("msg.enrol.delete.failed"));
			 }
		} catch (AppException ex) {
			// An AppException is only logged, and the method then returns 9 instead of an error
			// page.
			Edoceo.getApp().logError(1, ExceptionUtil.formatError("RemoveEnrolHandler/delete()", ex), profile);
		} catch (RuntimeException e) {
			Edoceo.getApp().logException("RemoveEnrolHandler/delete", e, profile);
			// Runtime failures, such as a missing user or course, are logged and answered with the
			// delete-failed message.
			return sendError(request, profile.getCommand(11),((ProfileImpl)profile).getMessage("msg.enrol.delete.failed"));
		}

		return 9;
	} //EOF delete

	//---------------------------------------------------------------------------------------
}
