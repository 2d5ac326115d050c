package com.elnetec.apm.uem.mobile.android.core;

/**
 * The agent helpers under the name the lifecycle code uses.
 */
public class AgentCore extends com.elnetec.uem.core.util.AgentCore {
}
