package com.ralnono.edoceo.agents.config;

/**
 * A bad or unreadable agent configuration, e.g. an activation time that is not HH:mm.
 */
public class AgentConfigException extends Exception {

	public AgentConfigException(String message) {
		super(message);
	}
}
