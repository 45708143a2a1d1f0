package com.ralnono.edoceo.agents;

import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.agents.config.WeekdayConfigPattern;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.NominationObject;

import java.util.Date;

/**
 * On the week days and at the time of its WeekdayConfigPattern (set on the admin's agents page),
 * removes for good the nominations that were only marked deleted (state 100, see
 * NominationImpl.delete), with their term requests.
 */
public class NominationArchiverAgent extends Agent {

	public NominationArchiverAgent() {
		getConfigContainer().addAgentConfigPattern(new WeekdayConfigPattern());
	}

	protected Date getNextTime(Date now) {
		return getConfigContainer().getAgentConfigPattern(WeekdayConfigPattern.class).getNextTime(now);
	}

	protected void execute(Date now) throws AppException {
		NominationObject[] nominations = getDomain().getNominationFactory().getNominationState(Nomination.STATE_DELETED);
		for (int i = 0; i < nominations.length; i++) {
			getDomain().getTermRequestFactory().deleteRequests(nominations[i]);
			nominations[i].delete();
		}
		Edoceo.getApp().logInfo(3, nominations.length + " deleted nominations removed (domain: " + getDomain().getName() + ").");
	}
}
