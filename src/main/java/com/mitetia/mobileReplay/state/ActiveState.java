/*
 * Session state reached from onSubmit in the attached, background and idle states. While current
 * it keeps the storage receiver registered. It tracks the resumed activity through a weak
 * reference, so a repeated resume of the same activity does not attach twice. Application exit and
 * timeout both submit the session group and move to SubmitCompleteState.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

public class ActiveState extends SessionState {

    private WeakReference<Activity> weakActivity;

    @Override
    public void onEnteredState(SessionController controller) {
        controller.registerStorageReceiver();
    }

    @Override
    public void onExitedState(SessionController controller) {
        controller.unregisterStorageReceiver();
    }

    @Override
    public void onApplicationExited(Application application, SessionController controller) {
        controller.submitSessionGroup();
        controller.setState(new SubmitCompleteState());
    }

    @Override
    public void onTimeout(Application application, SessionController controller) {
        // On timeout the session is ended before its group is submitted, whereas application exit
        // submits without calling endSession.
        controller.endSession();
        controller.submitSessionGroup();
        controller.setState(new SubmitCompleteState());
    }

    @Override
    public void onActivityPaused(Activity activity, SessionController controller) {
        controller.detach(activity);
        if (weakActivity != null) {
            weakActivity.clear();
        };
    }

    @Override
    public void onActivityResumed(Activity activity, SessionController controller) {
        // Attaches only when no activity is tracked or a different one has resumed. After a pause
        // clears the reference, get returns null, so the next resume attaches again.
        if(weakActivity == null || weakActivity.get() != activity){
            controller.attach(activity);
            weakActivity = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    public void onDeactivate(SessionController controller){
        // onDeactivateRecording runs after ReactivatedState has been set.
        controller.setState(new ReactivatedState());
        controller.onDeactivateRecording();
    }

    @Override
    public void onStorageExceededDuringSession(SessionController controller, Activity activity) {
        // The activity is detached before moving to SubmittingState.
        controller.detach(activity);
        controller.setState(new SubmittingState());
    }
}
