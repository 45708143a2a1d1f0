package com.ralnono.edoceo.agents.config;

import java.util.Date;
import java.util.Properties;

/**
 * A rule of an agent's configuration that says when the agent runs. It is kept with the rest of
 * the configuration in the agent's stored properties.
 */
public interface AgentConfigPattern {

	/**
	 * @return the first time after the given one at which the agent runs, or null for never
	 */
	public Date getNextTime(Date after);

	public void load(Properties props) throws AgentConfigException;

	public void store(Properties props);
}
