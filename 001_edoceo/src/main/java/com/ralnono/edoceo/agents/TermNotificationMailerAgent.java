package com.ralnono.edoceo.agents;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.TermObject;

/**
 * Notifies the tutors (lectors) of a course by mail of each of its terms, the course's notice
 * days before the term starts.
 */
public class TermNotificationMailerAgent extends TermNotificationAgent {

	protected int getDays(CourseObject course) {
		return course.getNoticeDays();
	}

	protected void notifyTerm(TermObject term, CourseObject course) throws AppException {
		RoleObject[] lectors = getDomain().getRoleFactory().getRoles(Role.ROLE_TYPE_LECTOR, course);
		for (int i = 0; i < lectors.length; i++) {
			mail(lectors[i].getUserID(), Constants.EMAIL_TEMPLATE_TUTOR_NOTIFICATION_TERM_MESSAGE,
					Constants.EMAIL_TEMPLATE_TUTOR_NOTIFICATION_TERM_SUBJECT, term, course);
		}
	}
}
