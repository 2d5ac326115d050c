/*
 * Session state while no activity is attached but the session is still open. A resume attaches the
 * activity and returns to AttachedState. A timeout ends the session and goes idle, a crash aborts
 * it, and submit moves to ActiveState. The storage receiver stays registered while this state is
 * current.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.util.Log;

public class BackgroundState extends SessionState {

    BroadcastReceiver receiver;

    @Override
    public void onEnteredState(SessionController controller) {
        controller.registerStorageReceiver();
    }

    @Override
    public void onExitedState(SessionController controller) {
        controller.unregisterStorageReceiver();
    }

    /**
     * A timeout here only ends the session, whereas ActiveState also submits the session group.
     */
    @Override
    public void onTimeout(Application application, SessionController controller) {
        Log.d("FORESEE_CAPTURE", "Session ended.");
        controller.endSession();
        controller.setState(new IdleState());
    }

    @Override
    public void onActivityResumed(Activity activity, SessionController controller) {
        // The activity is attached before AttachedState becomes current.
        controller.attach(activity);
        controller.setState(new AttachedState());
    }

    @Override
    public void onSubmit(SessionController controller){
        controller.setState(new ActiveState());
    }

    @Override
    public void onApplicationCrash(SessionController controller){
        controller.abortSession();
        controller.setState(new IdleState());
    }

    @Override
    public void onDeactivate(SessionController controller){
        // ReactivatedState is set before recording is deactivated, the same order the other states
        // use for onDeactivate.
        controller.setState(new ReactivatedState());
        controller.onDeactivateRecording();
    }
    @Override
    public void onStorageExceededDuringSession(SessionController controller, Activity activity) {
        controller.detach(activity);
        controller.setState(new RecordingState());
    }
}
