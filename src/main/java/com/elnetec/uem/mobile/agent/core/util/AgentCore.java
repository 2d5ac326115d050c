package com.elnetec.uem.mobile.agent.core.util;

/**
 * The agent helpers under the name the event loop thread uses.
 */
public class AgentCore extends com.elnetec.uem.core.util.AgentCore {
}
