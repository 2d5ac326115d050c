/*
 * Event interface for the session state machine. Each method stands for one application, activity,
 * storage, network, submission or blacklist event, and each takes the SessionController so the
 * state can act on it or switch to another state. The states shown react to only a few events and
 * leave the others as no-ops. shouldPersist is the only query, and it takes no controller.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;
import android.app.Application;

import com.mitetia.mobileReplay.jobQueue.JobQueue;

public interface SessionState2 {

    // Application lifecycle events
    void onApplicationStarted(Application application, SessionController controller);

    void onApplicationExited(Application application, SessionController controller);

    void onApplicationCrash(SessionController controller);

    // Interface lifecycle events
    void onActivityResumed(Activity activity, SessionController controller);

    void onActivityPaused(Activity activity, SessionController controller);

    void onExitedState(SessionController controller);

    void onEnteredState(SessionController controller);


    /**
     * SubmitCompleteState returns true here.
     */
    boolean shouldPersist();

    void onDeactivate(SessionController controller);

    void onEnable(SessionController controller);

    void onDisabled(Application application, SessionController controller);

    void onTimeout(Application application, SessionController controller);

    void onNetworkConnected(SessionController controller);

    void onStorageExceededDuringSession(SessionController controller, Activity activity);

    /**
     * Passes the job queue and the group and session ids of the session in which the error
     * happened.
     */
    void onStorageErrorDuringSession(SessionController controller, Activity activity, JobQueue jobQueue, String groupId, String sessionId);

    void onSessionStarted(Application application, SessionController controller);

    void onSessionEnded(Application application, SessionController controller);

    void onReactivated(SessionController controller, Activity activity);

    void onNegativePoolingCheck(SessionController controller);

    void onSubmit(SessionController controller);

    void onSubmissionComplete(SessionController controller);

    /**
     * blacklisted carries the result of the check.
     */
    void onBlacklistReturned(SessionController controller, boolean blacklisted);

    void onBlacklistUnreachable(SessionController controller);
}
