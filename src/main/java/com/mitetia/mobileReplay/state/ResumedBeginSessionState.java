/*
 * Blacklist check variant that already holds the activity to attach. A successful session start
 * sets AttachedState and then attaches that activity directly, rather than using one resumed
 * during the check.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;

public class ResumedBeginSessionState extends BlacklistCheckState{

    private Activity activity;

    public ResumedBeginSessionState(Activity activity){
        super();
        this.activity = activity;
    }

    @Override
    protected void onBeginSessionSuccess(SessionController controller){
        controller.setState(new AttachedState());
        controller.attach(activity);
    }

}
