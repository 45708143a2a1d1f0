/*
 * Tests the agent timer on the running web application of the test support. The first test
 * configures the archiver agent, reloads the singleton timer and checks that the configuration and
 * plan survive. It then runs due agents just before and at the planned time to see the agent act
 * only when due. The second test checks that the term mailer agents are planned at midnight on the
 * right days before a term. The third checks the weekday pattern's input checks and its next-time
 * arithmetic without the server. startSystem clears the timer, configurations and plan items
 * first, so each server test starts fresh.
 */
package com.ralnono.edoceo.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.agents.config.AgentConfigException;
import com.ralnono.edoceo.agents.config.WeekdayConfigPattern;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.AgentConfigObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.TimerPlanItemObject;
import com.ralnono.edoceo.security.SystemDomain;
import com.ralnono.edoceo.security.TestServer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;

import org.junit.Test;

/**
 * the timer runs a planned agent when its time comes, and the agent's configuration and
 * plan survive a reload; the term agents are planned at midnight their days before a term; the
 * rules of the weekday pattern. On the running web application of the test support, behind the licence check.
 */
public class EdoceoTimerTest {

	@Test
	public void plannedAgentComesDueRunsAndSurvivesReload() throws Exception {
		SystemDomain domain = startSystem();
		String name = domain.getName();
		EdoceoTimer timer = EdoceoTimer.getInstance();
		try {
			// After startSystem the domain holds exactly one archiver agent.
			Agent[] agents = timer.getAgents(NominationArchiverAgent.class, name);
			assertEquals(1, agents.length);
			int id = agents[0].getID();
			// what the admin's agents page saves (AgentHandler.agentConfigSave)
			WeekdayConfigPattern pattern = pattern(agents[0]);
			pattern.setActivationTime("3:30");
			// The raw HashSet holds Calendar's weekday numbers 1 (Sunday) to 7 (Saturday), so the
			// agent is due every day at 3:30.
			pattern.setWeekDays(new HashSet(Arrays.asList(new Integer[] {1, 2, 3, 4, 5, 6, 7})));
			// The order is activate, save the configuration, then replan, so the plan item is
			// computed from the stored pattern.
			timer.setAgentActivation(id, name, true);
			agents[0].saveConfiguration();
			timer.rePlanAgent(id, name);
			Date planned = planOf(domain, id);
			assertEquals(pattern.getNextTime(new Date()), planned);

			NominationObject deleted = domain.getNominationFactory().createObject();
			deleted.setState(Nomination.STATE_DELETED);
			// A nomination in the deleted state for the archiver to act on; its ID is checked
			// after each run.
			deleted.insert();

			// reload: a new timer reads the configuration and the plan back
			timer.destroy();
			timer = EdoceoTimer.getInstance();
			// The time set as 3:30 is read back as 03:30, so the stored form pads the hour to two
			// digits.
			assertEquals("03:30", pattern(timer.getAgent(id, name)).getActivationTime());
			assertEquals(planned, planOf(domain, id));

			// One millisecond before the planned time the agent is not due, so the nomination must
			// still be in the deleted state.
			timer.runDueAgents(new Date(planned.getTime() - 1));
			assertTrue(isDeleted(domain, deleted.getID()));
			timer.runDueAgents(planned);
			assertFalse(isDeleted(domain, deleted.getID()));
			// After running, the agent is replanned to the pattern's next time after the planned
			// one, the following day at 3:30.
			assertEquals(pattern.getNextTime(planned), planOf(domain, id));
		} finally {
			// The timer is a singleton, and destroying it in finally keeps a failed test from
			// leaving a running timer for the next one.
			timer.destroy();
		}
	}

	@Test
	public void termAgentsArePlannedAtMidnightTheirDaysBeforeTheTerm() throws Exception {
		SystemDomain domain = startSystem();
		EdoceoTimer timer = EdoceoTimer.getInstance();
		try {
			CourseObject course = domain.getCourseFactory().createCourseObject();
			course.setCode("agents-" + System.currentTimeMillis());
			course.setTitle("agents");
			// Notice days 2 and waiting-list days 1 are the offsets the two mailer agents are
			// expected to use before the term start.
			course.setNoticeDays(2);
			course.setWaitingListDays(1);
			course.insert();
			Calendar start = new GregorianCalendar();
			start.add(Calendar.DATE, 3);
			start.set(Calendar.HOUR_OF_DAY, 14);
			TermObject term = domain.getTermFactory().createObject();
			term.setCourseID(course.getID());
			term.setStartTime(start.getTime());
			// 7200000 ms is two hours, so the term ends at about 16:00 on its start day.
			term.setEndTime(new Date(start.getTimeInMillis() + 7200000L));
			term.insert();
			// The test relies on replanning the notification agent to also plan both mailer agents
			// checked below.
			timer.rePlanAgent(TermNotificationAgent.class, domain.getName());

			// Midnight of the start day. For a start on day D at 14:00, the notice mailer is
			// expected at D-2 00:00 and the waiting-list mailer at D-1 00:00.
			Calendar midnight = new GregorianCalendar(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
			midnight.add(Calendar.DATE, -2);
			assertEquals(midnight.getTime(), planOf(domain, timer.getAgents(TermNotificationMailerAgent.class, domain.getName())[0].getID()));
			midnight.add(Calendar.DATE, 1);
			assertEquals(midnight.getTime(), planOf(domain, timer.getAgents(WaitingListClosingMailerAgent.class, domain.getName())[0].getID()));
		} finally {
			timer.destroy();
		}
	}

	@Test
	public void weekdayPatternRules() throws Exception {
		WeekdayConfigPattern pattern = new WeekdayConfigPattern();
		// A pattern with no time and no days has no next time and returns null.
		assertNull(pattern.getNextTime(new Date()));
		// These are rejected: null and empty, hour 24 (hours run 0 to 23), a dot instead of a
		// colon, and minute 60 (minutes run 0 to 59).
		String[] bad = {null, "", "24:00", "7.30", "12:60"};
		for (int i = 0; i < bad.length; i++) {
			try {
				pattern.setActivationTime(bad[i]);
				fail(bad[i]);
			} catch (AgentConfigException e) {
			}
		}
		try {
			// 0 is not a Calendar weekday, since they run from 1 to 7, so the pattern rejects it.
			pattern.setWeekDays(Collections.singleton(Integer.valueOf(0)));
			fail();
		} catch (AgentConfigException e) {
		}
		pattern.setActivationTime("7:05");
		pattern.setWeekDays(Collections.singleton(Integer.valueOf(Calendar.MONDAY)));
		// 1 January 2024 was a Monday
		Date monday = new GregorianCalendar(2024, Calendar.JANUARY, 1, 7, 5).getTime();
		// From Sunday 31 December at 23:00, the next Monday 7:05 is the following day.
		assertEquals(monday, pattern.getNextTime(new GregorianCalendar(2023, Calendar.DECEMBER, 31, 23, 0).getTime()));
		// From exactly the Monday at 7:05, the next time is a week later, so the start instant
		// itself is not returned.
		assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 8, 7, 5).getTime(), pattern.getNextTime(monday));
	}

	private static WeekdayConfigPattern pattern(Agent agent) {
		return (WeekdayConfigPattern) agent.getConfigContainer().getAgentConfigPattern(WeekdayConfigPattern.class);
	}

	/**
	 * Returns the time of the first plan item for the agent, or null when the agent has no plan.
	 */
	private static Date planOf(SystemDomain domain, int agentID) throws AppException {
		TimerPlanItemObject[] items = domain.getTimerPlanItemFactory().getTimerPlanItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getAgentID() == agentID) return items[i].getTime();
		}
		return null;
	}

	private static boolean isDeleted(SystemDomain domain, int nominationID) throws AppException {
		// Checks against the current list of deleted-state nominations, so the result follows
		// whatever the archiver has done to the row since.
		NominationObject[] deleted = domain.getNominationFactory().getNominationState(Nomination.STATE_DELETED);
		for (int i = 0; i < deleted.length; i++) {
			if (deleted[i].getID() == nominationID) return true;
		}
		return false;
	}

	/** the domain of the running web application (test support), its agents not yet configured */
	private static SystemDomain startSystem() throws Exception {
		SystemDomain domain = TestServer.get().domain;
		// The timer is destroyed before its configurations and plan items are deleted, so the next
		// getInstance builds a timer from the emptied tables.
		EdoceoTimer.getInstance().destroy();
		AgentConfigObject[] configs = domain.getAgentConfigFactory().getAgentConfigs();
		for (int i = 0; i < configs.length; i++) configs[i].delete();
		TimerPlanItemObject[] items = domain.getTimerPlanItemFactory().getTimerPlanItems();
		for (int i = 0; i < items.length; i++) items[i].delete();
		return domain;
	}
}
