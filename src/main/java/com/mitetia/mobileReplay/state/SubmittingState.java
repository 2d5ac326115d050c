/*
 * State entered from ActiveState after storage ran out during the session, once the activity has
 * been detached. Application exit submits the session group, and a timeout ends the session first
 * and then submits. Both paths move to SubmitCompleteState. Deactivation moves to ReactivatedState
 * before recording is deactivated, and the state is not persisted.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

public class SubmittingState extends SessionState {

    private WeakReference<Activity> weakActivity;

    @Override
    public void onApplicationExited(Application application, SessionController controller) {
        controller.submitSessionGroup();
        controller.setState(new SubmitCompleteState());
    }

    @Override
    public void onTimeout(Application application, SessionController controller) {
        controller.endSession();
        controller.submitSessionGroup();
        controller.setState(new SubmitCompleteState());
    }

    @Override
    public void onDeactivate(SessionController controller){
        controller.setState(new ReactivatedState());
        controller.onDeactivateRecording();
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }
}
