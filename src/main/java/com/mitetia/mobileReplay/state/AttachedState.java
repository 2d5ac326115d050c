/*
 * Session state while an activity is attached and recording. Pausing detaches the activity and
 * moves to BackgroundState, and submit moves to ActiveState. A crash aborts the session and
 * returns to IdleState, and storage overflow detaches and falls back to RecordingState. The
 * storage receiver is registered on entry and unregistered on exit.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;

public class AttachedState extends SessionState {

    @Override
    public void onEnteredState(SessionController controller) {
        controller.registerStorageReceiver();
    }

    @Override
    public void onExitedState(SessionController controller) {
        controller.unregisterStorageReceiver();
    }

    @Override
    public void onActivityPaused(Activity activity, SessionController controller) {
        controller.detach(activity);
        controller.setState(new BackgroundState());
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
        controller.setState(new ReactivatedState());
        controller.onDeactivateRecording();
    }

    @Override
    public void onStorageExceededDuringSession(SessionController controller, Activity activity) {
        controller.detach(activity);
        controller.setState(new RecordingState());
    }
}
