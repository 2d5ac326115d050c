package com.elnetec.uem.core.agent;

/**
 * The agent helpers under the name the edition settings use.
 */
public class AgentCore extends com.elnetec.uem.core.util.AgentCore {
}
