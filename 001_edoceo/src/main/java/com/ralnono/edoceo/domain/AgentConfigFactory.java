/*
 * Declares a factory, set up and torn down through ObjectFactory, that makes new AgentConfigObject
 * instances and loads the stored ones as an array.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface AgentConfigFactory extends ObjectFactory {

    public AgentConfigObject createAgentConfig();
    public AgentConfigObject[] getAgentConfigs()
        throws AppException;
}
