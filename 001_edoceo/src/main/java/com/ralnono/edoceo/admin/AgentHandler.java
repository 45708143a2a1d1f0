/*
 * Admin handlers for viewing and saving the schedule of agents in the profile's domain, using the
 * EdoceoTimer singleton. agentConfigShow puts the agents and the first agent's weekday pattern
 * into request attributes. agentConfigSave applies the activation time, weekdays and active flag,
 * then saves and replans the agent. Class objects are loaded by name on first use and cached in
 * static fields.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.agents.Agent;
import com.ralnono.edoceo.agents.EdoceoTimer;
import com.ralnono.edoceo.agents.config.AgentConfigContainer;
import com.ralnono.edoceo.agents.config.AgentConfigException;
import com.ralnono.edoceo.agents.config.WeekdayConfigPattern;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AgentHandler extends Handler {
	
	/**
	 * Filled lazily by the handlers and shared across all instances and requests.
	 */
	static Class cachedAgentClass;
	static Class cachedPatternClass;
	
	public int agentConfigShow(HttpServletRequest request, HttpServletResponse response, AdminProfile profile) {
		EdoceoTimer edoTimer = EdoceoTimer.getInstance();
		Class theClass = cachedAgentClass;
		if (theClass == null) {
			try
			{
				theClass = Class.forName("com.ralnono.edoceo.agents.NominationArchiverAgent");
			}
			catch (ClassNotFoundException e)
			{
				// A missing class is rethrown as NoClassDefFoundError, an Error that callers need
				// not declare.
				throw new NoClassDefFoundError(e.getMessage());
			}
		    cachedAgentClass = theClass;	
		}
		Agent agents[] = edoTimer.getAgents(theClass, profile.getDomainName());
		request.setAttribute("agents", agents);
		// The pattern attribute is set only when at least one agent exists, and it comes from the
		// first agent's config.
		if (agents.length >0) {
			AgentConfigContainer config = agents[0].getConfigContainer();
			theClass = cachedPatternClass;
			if (theClass == null) {
				try
				{
					theClass = Class.forName("com.ralnono.edoceo.agents.config.WeekdayConfigPattern");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
		    cachedPatternClass = theClass;	
			}
			WeekdayConfigPattern pattern = (WeekdayConfigPattern) config.getAgentConfigPattern(theClass);
			request.setAttribute("pattern", pattern);
		}
		return 360;
	}
	
	public int agentConfigSave(HttpServletRequest request, HttpServletResponse response, AdminProfile profile) {
		// The agent is found by the agentid parameter within the profile's domain.
		int agentID = StringUtils.parseInt(request.getParameter("agentid"));
		String activeTime = request.getParameter("activationtime");
		EdoceoTimer edoTimer = EdoceoTimer.getInstance();
		Agent agent = edoTimer.getAgent(agentID, profile.getDomainName());
		AgentConfigContainer config = agent.getConfigContainer();
		Class theClass = cachedPatternClass;
		if (theClass == null) {
			try
			{
				theClass = Class.forName("com.ralnono.edoceo.agents.config.WeekdayConfigPattern");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		    cachedPatternClass = theClass;	
		}
		WeekdayConfigPattern pattern = (WeekdayConfigPattern) config.getAgentConfigPattern(theClass);
		// A bad activationtime returns an error before the weekdays or the active flag are
		// changed.
		try {
			pattern.setActivationTime(activeTime);
		} catch (AgentConfigException e2) {
			return sendError(request, profile.getCommand(592), profile.getMessage("msg.bad.time.format"));
		}
		// Every parameter whose name starts with "day" adds its parsed value, and the set drops
		// duplicates. For example, day1=2, day2=2 and dayX=5 give {2, 5}.
		Set weekdays = new HashSet();
		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
		    if (name.startsWith("day")) {
		    	weekdays.add(new Integer( StringUtils.parseInt(request.getParameter(name))));
		    }
		}
		
		
		// Steps run in order: weekdays, active flag, save, replan. A failure reports an error, but
		// steps already done stay applied.
		try {
			pattern.setWeekDays(weekdays);
			edoTimer.setAgentActivation(agent.getID(), profile.getDomainName(), StringUtils.parseBool(request.getParameter("active")));
			agent.saveConfiguration();
			edoTimer.rePlanAgent(agent.getID(), profile.getDomainName());
		} catch (AgentConfigException e1) {
			Edoceo.getApp().logError(1, new StringBuffer("Agent configuration update failed: ").append(e1.getMessage()).toString(), profile);
			return sendError(request, profile.getCommand(592), profile.getMessage("msg.agent.config.failed"));
		} catch (AppException e1) {
			Edoceo.getApp().logError(1, new StringBuffer("Agent configuration update failed: ").append(e1.toString()).toString(), profile);
			return sendError(request, profile.getCommand(592), profile.getMessage("msg.agent.config.failed"));
		}
		return sendInfo(request, profile.getCommand(592), profile.getMessage("msg.agent.config.ok"));
	}
	
	/**
	 * Prints formatDateTime applied to a fixed millisecond value.
	 */
	public static void main(String[] args) {
		System.out.println(StringUtils.formatDateTime(1048834800963L));
	}

}
