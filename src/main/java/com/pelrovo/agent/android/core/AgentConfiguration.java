package com.pelrovo.agent.android.core;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.AgentConstants;

/**
 * Where and how a part of the agent uploads. Subclasses set their own values in init, which runs
 * from this constructor.
 */
public class AgentConfiguration {

    /**
     * The collector host every configuration starts from.
     */
    public static String miHost = AgentConstants.SEND_COMMON_HOST;

    protected String host;
    protected boolean useSsl;
    protected boolean enabled;
    protected boolean active;
    private String applicationToken;

    public AgentConfiguration() {
        init();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers.
     */
    public void init() {
        // miHost is read here, so changing it affects only configurations created afterwards.
        host = miHost;
        useSsl = AgentConstants.SEND_USE_SSL;
        enabled = true;
        active = true;
    }

    public String getHost() {
        return host;
    }

    public boolean getUseSSL() {
        return useSsl;
    }

    public String getApplicationToken() {
        return applicationToken;
    }

    public void setApplicationToken(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    /**
     * The application token the host app started the agent with.
     */
    public static String getDefaultToken() {
        // Null before start, or when start returned early because the agent was disabled.
        return PelroVoAgent.agentConfiguration == null ? null : PelroVoAgent.agentConfiguration.getApplicationToken();
    }
}
