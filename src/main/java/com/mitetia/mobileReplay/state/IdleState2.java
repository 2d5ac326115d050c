/*
 * Session state that moves the controller to IdleState on timeout and ignores storage errors
 * during a session; other events keep SessionState's handling.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;
import android.app.Application;

import com.mitetia.mobileReplay.jobQueue.JobQueue;

public class IdleState2 extends SessionState {
    @Override
    public void onTimeout(Application application, SessionController stateMachine) {
        stateMachine.setState(new IdleState());
    }

    @Override
    public void onStorageErrorDuringSession(SessionController stateMachine, Activity lastKnownActivity, JobQueue jobQueue, String groupId, String sessionId) {
        // do nothing
    }
}
