package com.elnetec.android.app;

import android.util.Log;

import com.elnetec.apm.uem.mobile.android.listener.AppStateListener;

/**
 * Implementation of AppStateListener that logs whenever app goes into background or goes into foreground
 * and closes all actions when the app goes into background
 */

class AppStateLogger implements AppStateListener {

    @Override
    public void onAppGoesFg() {
        // Log message
        Log.d(AppContext.LOGTAG, AppContext.applName + " returns to fg");
    }

    /**
     * Going to background closes every open action in all threads, so none stays open while the
     * app is in background.
     */
    @Override
    public void onAppGoesBg() {
        // Log message
        Log.d(AppContext.LOGTAG, AppContext.applName + " goes into bg");
        // Force close all actions
        AppContext.getInstance().forceCloseActiveActions("GoingBg");
    }
}
