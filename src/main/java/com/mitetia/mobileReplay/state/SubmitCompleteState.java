/*
 * State after submission that keeps the submission queue going when the app starts or the network
 * connects. It ignores exit, session end, submit and deactivate events. When submission completes,
 * it sets up a new session group and moves to ReactivatedState.
 */
package com.mitetia.mobileReplay.state;

import android.app.Application;

public class SubmitCompleteState extends SessionState {
    @Override
    public void onSubmissionComplete(SessionController controller) {
        // The new group is set up before the state change and the completion call, so both find it
        // already in place.
        controller.initSessionGroup();
        controller.setState(new ReactivatedState());
        controller.onSubmissionCompleted();
    }

    @Override
    public void onNetworkConnected(SessionController stateMachine) {
        stateMachine.resumeSubmissionQueue();
    }

    @Override
    public boolean shouldPersist() {
        // Reports this state as one to persist.
        return true;
    }

    @Override
    public void onApplicationExited(Application application, SessionController stateMachine) {
        // do nothing
    }

    @Override
    public void onSessionEnded(Application application, SessionController stateMachine) {
        //do nothing
    }

    @Override
    public void onSubmit(SessionController stateMachine) {
       // do nothing
    }

    @Override
    public void onDeactivate(SessionController stateMachine) {
        // do nothing
    }

    @Override
    public void onApplicationStarted(Application application, SessionController stateMachine) {
        stateMachine.resumeSubmissionQueue();
    }
}
