package com.ralnono.edoceo.agents;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.TermRequestObject;

/**
 * When a term's waiting list closes (the course's waiting-list days before the term starts, see
 * TermImpl.isWaitingListClosed), mails the users still waiting for the term.
 */
public class WaitingListClosingMailerAgent extends TermNotificationAgent {

	protected int getDays(CourseObject course) {
		return course.getWaitingListDays();
	}

	protected void notifyTerm(TermObject term, CourseObject course) throws AppException {
		TermRequestObject[] requests = getDomain().getTermRequestFactory().getRequests(term);
		for (int i = 0; i < requests.length; i++) {
			if (requests[i].getState() != TermRequest.STATE_WAIT) continue;
			NominationObject nomination = getDomain().getNominationFactory().getNomination(requests[i].getNominationID());
			if (nomination != null) {
				mail(nomination.getUserID(), Constants.EMAIL_TEMPLATE_WAITING_LIST_CLOSING_MESSAGE,
						Constants.EMAIL_TEMPLATE_WAITING_LIST_CLOSING_SUBJECT, term, course);
			}
		}
	}
}
