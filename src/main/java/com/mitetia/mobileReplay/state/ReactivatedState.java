/*
 * Persisted state after recording was deactivated, waiting for reactivation. onReactivated
 * requests a new session and then calls the controller's onReactivated. Further deactivation,
 * session end and application exit are ignored.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;
import android.app.Application;

public class ReactivatedState extends SessionState {

    @Override
    public void onReactivated(SessionController controller, Activity activity){
        controller.requestBeginSession();
        // With an activity, ResumedBeginSessionState attaches it on success; with null, the plain
        // BlacklistCheckState waits for a resume before attaching.
        if(activity != null) {
            controller.setState(new ResumedBeginSessionState(activity));
        }else{
            controller.setState(new BlacklistCheckState());
        }
        controller.onReactivated();
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    public void onDeactivate(SessionController controller){
        // no-op
    }


    @Override
    public void onSessionEnded(Application application, SessionController controller){
        // do-nothing
    }

    @Override
    public void onApplicationExited(Application application, SessionController controller){
        // do-nothing
    }
}
