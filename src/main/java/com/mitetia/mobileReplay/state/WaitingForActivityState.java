/*
 * Attaches the first activity resumed after the session begins, then hands the session to
 * AttachedState; every other callback is left to the base class.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;

/**
 * The session has begun but no activity is showing yet; the next resumed activity is attached.
 */
public class WaitingForActivityState extends SessionState {

    @Override
    public void onActivityResumed(Activity activity, SessionController controller) {
        controller.attach(activity);
        controller.setState(new AttachedState());
    }
}
