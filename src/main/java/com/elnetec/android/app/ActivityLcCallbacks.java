/*
 * Forwards Android's activity lifecycle callbacks to two singletons: AppContext for the
 * per-activity timing action and its events, and AppStateMonitor for starts and stops only. Where
 * both happen, the action is entered before the matching event is added, and on post-resume the
 * event is added before the action is left.
 */
package com.elnetec.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elnetec.apm.uem.mobile.android.data.LcState;

/**
 * Activity lifecycle callbacks that time each activity's display: an action opens on create (or
 * on a later start), collects the lifecycle events and is left after the activity has resumed, or
 * when it is destroyed before that. Starts and stops are passed to the AppStateMonitor for the
 * foreground/background changes.
 */
public class ActivityLcCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppContext.getInstance().enterAction(activity, LcState.onActivityCreate);
        AppContext.getInstance().addEvent(activity, LcState.onActivityCreate);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppContext.getInstance().enterAction(activity, LcState.onActivityStart);
        AppContext.getInstance().addEvent(activity, LcState.onActivityStart);
        AppStateMonitor.getInstance().setActivityStateChange(activity, LcState.onActivityStart);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume only adds an event; the action stays open until post-resume.
        AppContext.getInstance().addEvent(activity, LcState.onActivityResume);
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        AppContext.getInstance().addEvent(activity, LcState.onActivityPostResume);
        AppContext.getInstance().leaveAction(activity, LcState.onActivityPostResume);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the monitor hears of stops; no event is added and no action is left here.
        AppStateMonitor.getInstance().setActivityStateChange(activity, LcState.onActivityStop);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Reported with the stop state, since LcState has no separate destroy state.
        AppContext.getInstance().leaveAction(activity, LcState.onActivityStop);
    }
}
