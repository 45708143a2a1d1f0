package com.ralnono.edoceo.agents;

import com.ralnono.edoceo.agents.config.AgentConfigContainer;
import com.ralnono.edoceo.agents.config.AgentConfigException;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.AgentConfigObject;
import com.ralnono.edoceo.security.SystemDomain;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;

/**
 * A job of one domain that the EdoceoTimer runs when its planned time comes. Its configuration
 * (its class name under "agent", then its AgentConfigContainer) is kept as properties text in an
 * AgentConfigObject of the domain, whose ID is the agent's ID.
 */
public abstract class Agent {

	private SystemDomain _domain;
	private AgentConfigObject _config;
	private AgentConfigContainer _container = new AgentConfigContainer();

	/**
	 * Gives the agent its domain and stored object, and reads its configuration from props.
	 */
	void init(SystemDomain domain, AgentConfigObject config, Properties props) throws AgentConfigException {
		_domain = domain;
		_config = config;
		_container.load(props);
	}

	public int getID() {
		return _config.getID();
	}

	public AgentConfigContainer getConfigContainer() {
		return _container;
	}

	protected SystemDomain getDomain() {
		return _domain;
	}

	/**
	 * Stores the configuration; the first save inserts it and so gives the agent its ID.
	 */
	public void saveConfiguration() throws AgentConfigException, AppException {
		Properties props = new Properties();
		props.setProperty("agent", getClass().getName());
		_container.store(props);
		StringWriter out = new StringWriter();
		try {
			props.store(out, null);
		} catch (IOException e) {
			throw new AgentConfigException(e.getMessage());
		}
		String data = out.toString();
		_config.setBinaryData(new StringReader(data), data.length());
		if (_config.getID() > 0) _config.update();
		else _config.insert();
	}

	/**
	 * @return the next time after now at which the agent must run, or null if none
	 */
	protected abstract Date getNextTime(Date now) throws AppException;

	/**
	 * Does the agent's work; now is the time of the run.
	 */
	protected abstract void execute(Date now) throws AppException;
}
