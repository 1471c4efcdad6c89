package com.blueware.agent.android;

/**
 * The agent settings that SystemInfo.initialize keeps; it has no settings of its own yet.
 */
public class AgentConfig {
}
