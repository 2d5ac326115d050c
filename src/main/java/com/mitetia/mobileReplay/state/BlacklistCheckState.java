/*
 * Session state that waits for the version blacklist result before starting a session. A
 * blacklisted version moves to SubmitState and deactivates recording. Otherwise beginSession's
 * result selects the success or failure hook, both of which subclasses can override. An
 * unreachable blacklist moves straight to RecordingState. An activity resumed during the wait is
 * remembered and attached on success; without one, the state waits for an activity.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;
import android.util.Log;

public class BlacklistCheckState extends SessionState {

    /**
     * Set only by onActivityResumed; null means no activity resumed while the check was pending.
     */
    private Activity activity;

    @Override
    public void onBlacklistReturned(SessionController controller, boolean versionInBlacklist) {
        if (versionInBlacklist) {
            Log.d("FORESEE_BLACKLIST", "Current version is in version blacklist: session cancelled");
            controller.setState(new SubmitState());
            controller.onDeactivateRecording();

        } else {
            Log.d("FORESEE_BLACKLIST", "Current version is not in version blacklist: proceeding with storage check");
            if (controller.beginSession()) {
                onBeginSessionSuccess(controller);
            } else {
                onBeginSessionFailure(controller);
            }
        }
    }

    protected void onBeginSessionFailure(SessionController controller) {
        controller.setState(new DisabledState());
    }

    protected void onBeginSessionSuccess(SessionController controller) {
        if(activity != null){
            controller.attach(activity);
            controller.setState(new AttachedState());
        }else{
            controller.setState(new WaitingForActivityState());
        }
    }

    @Override
    public void onActivityResumed(Activity activity, SessionController controller){
        this.activity = activity;
    }

    @Override
    public void onBlacklistUnreachable(SessionController controller) {
        controller.setState(new RecordingState());
    }
}
