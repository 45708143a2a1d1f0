package com.ralnono.edoceo.agents;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.AgentConfigObject;
import com.ralnono.edoceo.domain.TimerPlanItemFactory;
import com.ralnono.edoceo.domain.TimerPlanItemObject;
import com.ralnono.edoceo.security.SecuritySystem;
import com.ralnono.edoceo.security.SystemDomain;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The application-wide scheduler of the agents, started by Edoceo.init and stopped by
 * Edoceo.close. Each domain has one agent of every class in AGENTS, read from its stored
 * configurations on first use; a missing one is made, stored and planned. An agent's planned
 * run is one TimerPlanItem (agent ID, time) of its domain, so plans survive a restart. Every
 * minute a daemon thread runs each agent whose time has come (when active) and plans it again.
 */
public class EdoceoTimer {

	/** The agents every domain has. */
	private static final Class[] AGENTS = {TermNotificationMailerAgent.class, WaitingListClosingMailerAgent.class, NominationArchiverAgent.class};
	private static final long PERIOD = 60000L;

	private static EdoceoTimer _instance;

	private Timer _timer = new Timer("EdoceoTimer", true);
	/** domain name -> Vector of its agents */
	private Hashtable _agents = new Hashtable();

	private EdoceoTimer() {
		_timer.schedule(new TimerTask() {
			public void run() {
				runDueAgents(new Date());
			}
		}, PERIOD, PERIOD);
	}

	public static synchronized EdoceoTimer getInstance() {
		if (_instance == null) _instance = new EdoceoTimer();
		return _instance;
	}

	/**
	 * Stops the thread; the next getInstance makes a new timer, which reads the agents again.
	 */
	public void destroy() {
		synchronized (EdoceoTimer.class) {
			if (_instance == this) _instance = null;
		}
		_timer.cancel();
	}

	/**
	 * @return the domain's agents that are instances of agentClass, never null
	 */
	public synchronized Agent[] getAgents(Class agentClass, String domainName) {
		Vector agents = getDomainAgents(domainName);
		Vector list = new Vector();
		for (int i = 0; i < agents.size(); i++) {
			if (agentClass.isInstance(agents.get(i))) list.add(agents.get(i));
		}
		return (Agent[]) list.toArray(new Agent[list.size()]);
	}

	/**
	 * @return the agent, or null if the domain has none with this ID
	 */
	public synchronized Agent getAgent(int agentID, String domainName) {
		Vector agents = getDomainAgents(domainName);
		for (int i = 0; i < agents.size(); i++) {
			if (((Agent) agents.get(i)).getID() == agentID) return (Agent) agents.get(i);
		}
		return null;
	}

	/**
	 * Sets the agent's active flag; it is stored by Agent.saveConfiguration and takes effect
	 * with rePlanAgent.
	 */
	public synchronized void setAgentActivation(int agentID, String domain, boolean active) throws AppException {
		findAgent(agentID, domain).getConfigContainer().setActive(active);
	}

	public synchronized void rePlanAgent(int agentID, String domain) throws AppException {
		plan(findAgent(agentID, domain), new Date());
	}

	/**
	 * Plans again every agent of the domain that is an instance of agentClass.
	 */
	public synchronized void rePlanAgent(Class agentClass, String domain) throws AppException {
		Agent[] agents = getAgents(agentClass, domain);
		for (int i = 0; i < agents.length; i++) {
			plan(agents[i], new Date());
		}
	}

	/**
	 * Runs the agents whose planned time is not after now, and plans them again from now.
	 */
	synchronized void runDueAgents(Date now) {
		SecuritySystem system = Edoceo.getApp().getSystem();
		if (system == null) return;
		for (Enumeration e = system.getSystemDomains().keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			try {
				SystemDomain domain = (SystemDomain) system.getSystemDomains().get(name);
				getDomainAgents(name);
				TimerPlanItemObject[] items = domain.getTimerPlanItemFactory().getTimerPlanItems();
				for (int i = 0; i < items.length; i++) {
					if (items[i].getTime().after(now)) continue;
					Agent agent = getAgent(items[i].getAgentID(), name);
					if (agent == null) {
						items[i].delete();
						continue;
					}
					if (agent.getConfigContainer().isActive()) {
						Edoceo.getApp().logInfo(3, "Agent " + agent.getClass().getName() + " (ID: " + agent.getID() + ", domain: " + name + ") runs.");
						try {
							agent.execute(now);
						} catch (AppException ex) {
							Edoceo.getApp().logException("Agent " + agent.getID() + " failed", ex, null);
						}
					}
					plan(agent, now);
				}
			} catch (Exception ex) {
				// the thread goes on with the other domains and the next minute
				Edoceo.getApp().logException("Running the agents of domain " + name + " failed", ex, null);
			}
		}
	}

	private Agent findAgent(int agentID, String domain) throws AppException {
		Agent agent = getAgent(agentID, domain);
		if (agent == null) throw new AppException(AppException.BAD_PARAMS, "no agent " + agentID + " in domain " + domain);
		return agent;
	}

	/**
	 * Replaces the agent's stored plan by one at its next time, or by none.
	 */
	private void plan(Agent agent, Date now) throws AppException {
		TimerPlanItemFactory factory = agent.getDomain().getTimerPlanItemFactory();
		TimerPlanItemObject[] items = factory.getTimerPlanItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getAgentID() == agent.getID()) items[i].delete();
		}
		Date next = agent.getConfigContainer().isActive() ? agent.getNextTime(now) : null;
		if (next != null) {
			TimerPlanItemObject item = factory.createTimerPlanItem();
			item.setAgentID(agent.getID());
			item.setTime(next);
			item.insert();
		}
	}

	/**
	 * @return the domain's agents, read on first use; empty for an unknown domain or when they
	 *         cannot be read (then they are read again at the next call)
	 */
	private Vector getDomainAgents(String domainName) {
		Vector agents = domainName == null ? null : (Vector) _agents.get(domainName);
		if (agents != null) return agents;
		agents = new Vector();
		SecuritySystem system = Edoceo.getApp().getSystem();
		SystemDomain domain = system == null || domainName == null ? null : (SystemDomain) system.getSystemDomains().get(domainName);
		if (domain == null) return agents;
		try {
			AgentConfigObject[] configs = domain.getAgentConfigFactory().getAgentConfigs();
			for (int i = 0; i < configs.length; i++) {
				Properties props = new Properties();
				props.load(configs[i].getBinaryData());
				Agent agent = (Agent) Class.forName(props.getProperty("agent")).getDeclaredConstructor().newInstance();
				agent.init(domain, configs[i], props);
				agents.add(agent);
			}
			for (int i = 0; i < AGENTS.length; i++) {
				boolean found = false;
				for (int j = 0; j < agents.size(); j++) {
					if (agents.get(j).getClass() == AGENTS[i]) found = true;
				}
				if (found) continue;
				Agent agent = (Agent) AGENTS[i].getDeclaredConstructor().newInstance();
				agent.init(domain, domain.getAgentConfigFactory().createAgentConfig(), new Properties());
				agent.saveConfiguration();
				plan(agent, new Date());
				agents.add(agent);
			}
			_agents.put(domainName, agents);
		} catch (Exception e) {
			Edoceo.getApp().logException("Agents of domain " + domainName + " could not be read", e, null);
		}
		return agents;
	}
}
