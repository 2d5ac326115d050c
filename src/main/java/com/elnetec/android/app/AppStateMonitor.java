package com.elnetec.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.elnetec.apm.uem.mobile.android.data.LcState;
import com.elnetec.apm.uem.mobile.android.listener.AppStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to monitor all activity related events and notify events to listeners
 */
public final class AppStateMonitor {

    private static final String LOGTAG = "Gm" + AppStateMonitor.class.getSimpleName();

    /** Single instance of this class available to all threads in the application **/
    private static final AppStateMonitor theInstance = new AppStateMonitor();

    /**
     * Listeners are notified in registration order, and none is ever removed.
     */
    private ArrayList<AppStateListener> appStatelisteners = new ArrayList<AppStateListener>(2);

    /**
     * Set only when a stop leaves this process out of the foreground. The next start clears it after
     * notifying listeners, so foreground is reported only after a background.
     */
    private boolean applInBg = false;

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return theInstance;
    }

    public void registerAppStateListener(AppStateListener listener) {
        if (appStatelisteners != null) {
            appStatelisteners.add(listener);
        }
    }

    void setActivityStateChange(Activity activity, LcState lcState) {
        if (activity != null && lcState != null) {
            switch (lcState) {
            case onActivityStart:
                // For notification to listeners for fg/bg changes
                if (applInBg) {
                    for (AppStateListener listener : appStatelisteners) {
                        listener.onAppGoesFg();
                    }
                    applInBg = false;
                }
                break;
            case onActivityStop:
                // Re-evaluated on every stop. A stop while one of this app's activities stays on
                // top resets it to false, and a second stop while still in background notifies
                // listeners again.
                applInBg = isAppGoingBg(activity.getApplicationContext());
                if (applInBg) {
                    for (AppStateListener listener : appStatelisteners) {
                        listener.onAppGoesBg();
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    private boolean isAppGoingBg(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This process is looked up by pid. A missing list or entry is treated as staying in foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null || processes.isEmpty())
            return false;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid != myPid)
                continue;
            Log.d(LOGTAG, "Running process importance: " + process.importance);
            // Background means this process no longer hosts the foreground activity.
            return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }
}
