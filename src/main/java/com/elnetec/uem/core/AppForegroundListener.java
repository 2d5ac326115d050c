package com.elnetec.uem.core;

import com.elnetec.uem.core.lifecycle.AppStateListener;

/**
 * Resumes the agent when the application goes to the foreground and pauses it
 * when the application goes to the background.
 */

public class AppForegroundListener implements AppStateListener {

    /**
     * Foreground and background transitions map directly onto UemApi.resume and UemApi.pause.
     */
    @Override
    public void onAppGoesFg() {
        UemApi.resume();

    }

    @Override
    public void onAppGoesBg() {
        UemApi.pause();
    }
}
