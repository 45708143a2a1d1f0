package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.admin.AdminRoleImpl;
import com.ralnono.edoceo.domain.AgentConfigFactory;
import com.ralnono.edoceo.domain.AgentConfigObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.NominationFactory;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.TermFactory;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.TermRequestFactory;
import com.ralnono.edoceo.domain.TermRequestObject;
import com.ralnono.edoceo.domain.TimerPlanItemFactory;
import com.ralnono.edoceo.domain.TimerPlanItemObject;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.StringReader;
import java.util.Date;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The term, term request and nomination factories of domain.sql and those of
 * the agents' configuration and planned runs, built by SystemDomain.init on the test
 * database. Every run makes its own course, so the rows of earlier runs do not count.
 */
public class TermFactoriesTest
{
	private static SystemDomain domain;

	@BeforeClass
	public static void open() throws Exception
	{
		domain = TestDomain.create();
	}

	private static CourseObject course() throws Exception
	{
		CourseObject course = domain.getCourseFactory().createCourseObject();
		course.setCode("term-" + UUID.randomUUID());
		course.setTitle("Terms");
		course.insert();
		return course;
	}

	/** A new nomination of the course, line manager lm, HR manager lm + 1. */
	private static NominationObject nominate(CourseObject course, int uid, int lm, int state) throws Exception
	{
		NominationObject nomination = domain.getNominationFactory().createObject();
		nomination.setCourseID(course.getID());
		nomination.setUserID(uid);
		nomination.setManager1ID(lm);
		nomination.setManager2ID(lm + 1);
		nomination.setState(state);
		nomination.insert();
		return nomination;
	}

	private static TermRequestObject request(NominationObject nomination, TermObject term, int state) throws Exception
	{
		TermRequestObject request = domain.getTermRequestFactory().createObject();
		request.setNominationID(nomination.getID());
		request.setTermID(term.getID());
		request.setState(state);
		request.insert();
		return request;
	}

	@Test
	public void termPlacesAreTakenByRequestsAndRegistrations() throws Exception
	{
		TermFactory terms = domain.getTermFactory();
		TermRequestFactory requests = domain.getTermRequestFactory();
		CourseObject course = course();
		// a term of two places in a month; its start keeps the time of day
		Date start = new Date((System.currentTimeMillis() / 1000 + 30 * 86400) * 1000);
		TermObject term = terms.createObject();
		term.setCourseID(course.getID());
		term.setStartTime(start);
		term.setEndTime(new Date(start.getTime() + 8 * 3600000));
		term.setPlace("Praha");
		term.setCapacity(2);
		term.insert();
		term = terms.getTerm(term.getID());
		assertEquals(start, term.getStartTime());
		assertEquals("Praha", term.getPlace());
		assertEquals(1, terms.getTerms(course).length);
		assertNull(terms.getTerm(-1));

		// one request takes a place, one on the waiting list does not
		int uid = 1000000 + course.getID() * 10;
		NominationObject first = nominate(course, uid, uid + 5, Nomination.STATE_REQUEST_ANY_TERM);
		NominationObject second = nominate(course, uid + 1, uid + 5, Nomination.STATE_ACCEPT);
		request(first, term, TermRequest.STATE_REQUEST);
		TermRequestObject waiting = request(second, term, TermRequest.STATE_WAIT);
		assertEquals(1, requests.getFreeCapacity(term));
		assertEquals(waiting.getID(), requests.getRequest(second, term).getID());
		assertEquals(2, requests.getTermRequestsByDate(term).length);

		// the request is accepted, the registered nomination keeps the place
		first.setTermID(term.getID());
		first.setState(Nomination.STATE_REGISTERED);
		first.update();
		requests.deleteRequests(first);
		assertNull(requests.getRequest(first, term));
		assertEquals(1, requests.getFreeCapacity(term));
		assertEquals(first.getID(), domain.getNominationFactory().getNominationsByDate(term)[0].getID());

		// the waiting list is emptied; a refused registration keeps its term but frees the place
		requests.deleteWaitingRequests(second);
		assertEquals(0, requests.getRequests(term).length);
		first.setState(Nomination.STATE_REFUSAL);
		first.update();
		assertEquals(2, requests.getFreeCapacity(term));
		assertEquals(0, domain.getNominationFactory().getNomination(term).length);

		first.delete();
		second.delete();
		term.delete();
		assertNull(terms.getTerm(term.getID()));
	}

	@Test
	public void nominationGoesFromLineManagerToHRManager() throws Exception
	{
		NominationFactory nominations = domain.getNominationFactory();
		CourseObject course = course();
		CourseObject other = course();
		int lm = 1000000 + course.getID() * 10, hr = lm + 1, newHR = lm + 2;
		NominationObject nomination = nominate(course, lm + 3, lm, Nomination.STATE_REQUEST);
		NominationObject elsewhere = nominate(other, lm + 3, lm, Nomination.STATE_REQUEST);
		nomination.setRequestReasonLineManager("needed");
		nomination.update();

		// the line manager finds it and passes it on to HR
		NominationObject found = nominations.getManagerNominations(lm, false)[0];
		assertEquals(nomination.getID(), found.getID());
		assertEquals("needed", found.getRequestReasonLineManager());
		assertEquals(0, nominations.getManagerNominations(lm, true).length);
		found.setState(Nomination.STATE_REQUEST_HR);
		found.update();

		// the HR manager finds it in its new state, with the course's nominations
		assertEquals(Nomination.STATE_REQUEST_HR, nominations.getManagerNominations(hr, true)[0].getState());
		assertEquals(1, nominations.getNominations(course).length);
		assertEquals(0, nominations.getNomination(-1).getID());

		// the HR manager's role of the course passes to another user, with its nominations only
		AdminRoleImpl role = new AdminRoleImpl(domain.getRoleFactory().createRole(), null);
		role.setType(Role.ROLE_TYPE_MANAGER_HR);
		role.setObjectType(Role.OBJECT_TYPE_COURSE);
		role.setObjectID(course.getID());
		role.setUserID(newHR);
		nominations.passNomination(role, hr);
		assertEquals(nomination.getID(), nominations.getManagerNominations(newHR, true)[0].getID());
		assertEquals(elsewhere.getID(), nominations.getManagerNominations(hr, true)[0].getID());
		// all nominations of the line manager pass to the new one
		nominations.passNominations(lm, newHR, false);
		assertEquals(2, nominations.getManagerNominations(newHR, false).length);

		// a deleted nomination goes
		nomination.delete();
		assertEquals(0, nominations.getNominations(course).length);
		elsewhere.delete();
	}

	private static <T extends Ident> T find(T[] objects, int id)
	{
		for (int i = 0; i < objects.length; i++)
			if (objects[i].getID() == id)
				return objects[i];
		return null;
	}

	@Test
	public void agentConfigurationAndPlannedRun() throws Exception
	{
		AgentConfigFactory configs = domain.getAgentConfigFactory();
		TimerPlanItemFactory plan = domain.getTimerPlanItemFactory();
		AgentConfigObject config = configs.createAgentConfig();
		TimerPlanItemObject item = plan.createTimerPlanItem();
		String data = "agent=com.ralnono.edoceo.agents.NominationArchiverAgent\nrun=" + UUID.randomUUID() + "\n";
		try
		{
			config.setBinaryData(new StringReader(data), data.length());
			config.insert();
			item.setAgentID(config.getID());
			item.setTime(new Date(System.currentTimeMillis() + 3600001));
			item.insert();
			assertEquals(data, StringUtils.readStringFromReader(find(configs.getAgentConfigs(), config.getID()).getBinaryData()));
			TimerPlanItemObject planned = find(plan.getTimerPlanItems(), item.getID());
			assertEquals(config.getID(), planned.getAgentID());
			assertEquals(item.getTime(), planned.getTime());

			data += "note=Žluťoučký kůň\n";
			config.setBinaryData(new StringReader(data), data.length());
			config.update();
			assertEquals(data, StringUtils.readStringFromReader(find(configs.getAgentConfigs(), config.getID()).getBinaryData()));
		}
		finally
		{
			// EdoceoTimer would run stored agents
			item.delete();
			config.delete();
		}
		assertNull(find(configs.getAgentConfigs(), config.getID()));
		assertNull(find(plan.getTimerPlanItems(), item.getID()));
	}
}
