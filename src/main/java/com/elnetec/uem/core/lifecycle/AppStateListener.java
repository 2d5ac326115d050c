package com.elnetec.uem.core.lifecycle;

/**
 * Foreground and background listener of the agent core.
 */
public interface AppStateListener extends com.elnetec.apm.uem.mobile.android.listener.AppStateListener {
}
