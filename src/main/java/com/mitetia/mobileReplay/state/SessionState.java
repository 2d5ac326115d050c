/*
 * Base for the session states, giving each event handler a default that subclasses override. Most
 * handlers do nothing. Application exit and session end both end the session and return to
 * IdleState. Disabling ends the session, deletes all data and moves to DisabledState, and a
 * negative pooling check deletes data and moves to ReactivatedState. A storage error detaches the
 * activity, moves to StorageErrorState and queues deletion of the session on a background task.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;
import android.app.Application;

import com.mitetia.mobileReplay.jobQueue.JobQueue;

public abstract class SessionState implements SessionState2 {

    /**
     * Holds the runtime class's fully qualified name, so each subclass instance records its own
     * class rather than SessionState.
     */
    String type;

    protected SessionState() {
        this.type = this.getClass().getName();
    }

    @Override
    public void onEnteredState(SessionController controller) {}

    @Override
    public void onExitedState(SessionController controller) {}

    @Override
    public boolean shouldPersist() {
        // States are not persisted unless a subclass returns true, as DisabledState and
        // ReactivatedState do.
        return false;
    }

    @Override
    public void onApplicationStarted(Application application, SessionController controller){}

    @Override
    public void onReactivated(SessionController controller, Activity activity){}

    @Override
    public void onDeactivate(SessionController controller) {
    }

    @Override
    public void onApplicationExited(Application application, SessionController controller) {
        controller.endSession();
        controller.setState(new IdleState());
    }

    @Override
    public void onTimeout(Application application, SessionController controller){

    }

    @Override
    public void onActivityResumed(Activity activity, SessionController controller) {
    }


    @Override
    public void onActivityPaused(Activity activity, SessionController controller) {
        //NO OP
    }

    @Override
    public void onSessionStarted(Application application, SessionController controller){
    }

    @Override
    public void onSessionEnded(Application application, SessionController controller) {
        controller.endSession();
        controller.setState(new IdleState());
    }

    @Override
    public void onEnable(SessionController controller) {
    }

    @Override
    public void onSubmit(SessionController controller) {
    }

    @Override
    public void onSubmissionComplete(SessionController controller) {
    }

    @Override
    public void onNetworkConnected(SessionController controller) {
    }

    @Override
    public void onApplicationCrash(SessionController controller) {
    }

    @Override
    public void onDisabled(Application application, SessionController controller) {
        controller.endSession();
        // All session data is deleted after endSession and before the move to DisabledState.
        controller.deleteAllSessionData();
        controller.setState(new DisabledState());
    }

    @Override
    public void onBlacklistReturned(SessionController controller, boolean versionInBlacklist) {
        // NO OP
    }

    @Override
    public void onBlacklistUnreachable(SessionController controller) {
        // NO OP
    }

    @Override
    public void onStorageExceededDuringSession(SessionController controller, Activity activity) {

    }

    @Override
    public void onNegativePoolingCheck(SessionController controller) {
        controller.deleteAllSessionData();
        // After a negative pooling check the data is removed and the state waits in
        // ReactivatedState rather than going idle.
        controller.setState(new ReactivatedState());
    }

    @Override
    public void onStorageErrorDuringSession(SessionController controller, Activity activity, JobQueue queue, String groupId, String sessionId) {
        controller.detach(activity);
        controller.setState(new StorageErrorState());

        // The task is created after StorageErrorState has been set, and the deletion job is
        // enqueued inside the task's doInBackground.
        new StorageExhaustedTask(this, queue, groupId, sessionId).execute();
    }
}
