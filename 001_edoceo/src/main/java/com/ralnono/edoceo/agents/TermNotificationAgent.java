package com.ralnono.edoceo.agents;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * An agent that acts on each term at midnight a number of days, set per course, before the day
 * the term starts (the moment TermImpl.isWaitingListClosed also counts from). It is planned at
 * the next such moment of the domain's terms, so it must be planned again when terms or the
 * days change; rePlanAgent(TermNotificationAgent.class, ..) plans all its kinds.
 */
public abstract class TermNotificationAgent extends Agent {

	/**
	 * @return the days before its terms' start at which the agent acts; 0 or less: never
	 */
	protected abstract int getDays(CourseObject course);

	protected abstract void notifyTerm(TermObject term, CourseObject course) throws AppException;

	protected Date getNextTime(Date now) throws AppException {
		Date next = null;
		TermObject[] terms = getDomain().getTermFactory().getTerms();
		for (int i = 0; i < terms.length; i++) {
			Date moment = getMoment(terms[i]);
			if (moment != null && moment.after(now) && (next == null || moment.before(next))) next = moment;
		}
		return next;
	}

	/**
	 * Acts on the terms whose moment came within the day before now, so each term once.
	 */
	protected void execute(Date now) throws AppException {
		TermObject[] terms = getDomain().getTermFactory().getTerms();
		Calendar dayBefore = new GregorianCalendar();
		dayBefore.setTime(now);
		dayBefore.add(Calendar.DATE, -1);
		for (int i = 0; i < terms.length; i++) {
			Date moment = getMoment(terms[i]);
			if (moment != null && !moment.after(now) && moment.after(dayBefore.getTime())) {
				notifyTerm(terms[i], getDomain().getCourseFactory().getCourse(terms[i].getCourseID()));
			}
		}
	}

	private Date getMoment(TermObject term) throws AppException {
		CourseObject course = getDomain().getCourseFactory().getCourse(term.getCourseID());
		if (course == null || term.getStartTime() == null || getDays(course) <= 0) return null;
		Calendar cal = new GregorianCalendar();
		cal.setTime(term.getStartTime());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DATE, -getDays(course));
		return cal.getTime();
	}

	/**
	 * Mails a template about the term to the user in his language, from the system
	 * administrator, as the course handlers do; the parameters are the course title, the
	 * term's time, address and place.
	 */
	protected void mail(int userID, String messageKey, String subjectKey, TermObject term, CourseObject course) throws AppException {
		UserObject user = getDomain().getUserFactory().getUser(userID);
		RoleObject admin = getDomain().getRoleFactory().getSystemAdmin();
		if (user == null || admin == null) return;
		String[] params = {course.getTitle(),
				StringUtils.formatDateTime(term.getStartTime()) + " - " + StringUtils.formatDateTime(term.getEndTime()),
				term.getAddress(), term.getPlace()};
		String message = Edoceo.getApp().getEmailTemplate(messageKey, user.getLocale(), params);
		String subject = Edoceo.getApp().getEmailTemplate(subjectKey, user.getLocale(), null);
		EdoceoMailer.sendHtmlMail(getDomain().getUserFactory().getUser(admin.getUserID()).getEmailAddress(), user.getEmailAddress(), message, subject);
	}
}
