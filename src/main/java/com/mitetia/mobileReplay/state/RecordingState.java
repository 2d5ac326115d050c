/*
 * Session state for an active recording. A timeout ends the session and returns to IdleState, a
 * submit moves to SubmittingState, and storage errors are ignored.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;
import android.app.Application;

import com.mitetia.mobileReplay.jobQueue.JobQueue;

public class RecordingState extends SessionState {

    @Override
    public void onTimeout(Application application, SessionController stateMachine) {
        // endSession runs before the state change, so the session ends while this state is still
        // current.
        stateMachine.endSession();
        stateMachine.setState(new IdleState());
    }

    @Override
    public void onSubmit(SessionController stateMachine) {
        stateMachine.setState(new SubmittingState());
    }

    @Override
    public void onStorageErrorDuringSession(SessionController stateMachine, Activity lastKnownActivity, JobQueue jobQueue, String groupId, String sessionId) {
        // do nothing
    }
}
