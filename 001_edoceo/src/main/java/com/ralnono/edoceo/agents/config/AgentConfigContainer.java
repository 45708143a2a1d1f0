package com.ralnono.edoceo.agents.config;

import com.ralnono.edoceo.utils.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The configuration of one agent: whether it is active (a new agent is), and its patterns, one of
 * each pattern class, which the agent adds when it is made.
 */
public class AgentConfigContainer {

	private boolean _active = true;
	private Hashtable _patterns = new Hashtable();

	public boolean isActive() {
		return _active;
	}

	public void setActive(boolean active) {
		_active = active;
	}

	/**
	 * @return the pattern of the given class, or null if the agent has none
	 */
	public AgentConfigPattern getAgentConfigPattern(Class patternClass) {
		return (AgentConfigPattern) _patterns.get(patternClass);
	}

	public void addAgentConfigPattern(AgentConfigPattern pattern) {
		_patterns.put(pattern.getClass(), pattern);
	}

	public void load(Properties props) throws AgentConfigException {
		_active = StringUtils.parseBool(props.getProperty("active"), true);
		for (Enumeration e = _patterns.elements(); e.hasMoreElements();) {
			((AgentConfigPattern) e.nextElement()).load(props);
		}
	}

	public void store(Properties props) {
		props.setProperty("active", String.valueOf(_active));
		for (Enumeration e = _patterns.elements(); e.hasMoreElements();) {
			((AgentConfigPattern) e.nextElement()).store(props);
		}
	}
}
