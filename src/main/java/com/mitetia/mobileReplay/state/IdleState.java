/*
 * Session state with no session in progress. App start, session start and an activity resume each
 * request a session and move to BlacklistCheckState. Disabling moves to DisabledState without the
 * base handler's endSession and data deletion, and submit goes to ActiveState. The storage
 * receiver is registered while idle.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;
import android.app.Application;

public class IdleState extends SessionState {

    public IdleState() {
        super();
    }

    @Override
    public void onEnteredState(SessionController controller) {
        controller.registerStorageReceiver();
    }

    @Override
    public void onExitedState(SessionController controller) {
        controller.unregisterStorageReceiver();
    }

    @Override
    public void onApplicationStarted(Application application, SessionController controller){
        // The state is set before requestBeginSession here, while onSessionStarted does the two
        // steps in the reverse order.
        controller.setState(new BlacklistCheckState());
        controller.requestBeginSession();
    }

    @Override
    public void onDisabled(Application application, SessionController controller) {
        controller.setState(new DisabledState());
    }

    @Override
    public void onSessionStarted(Application application, SessionController controller) {
        controller.requestBeginSession();
        controller.setState(new BlacklistCheckState());
    }

    @Override
    public void onSubmit(SessionController controller){
        controller.setState(new ActiveState());
    }

    @Override
    public void onActivityResumed(Activity activity, SessionController controller) {
        // The new state is given the activity before it becomes current. BlacklistCheckState can
        // then attach it once the session begins, instead of waiting for another resume.
        BlacklistCheckState state = new BlacklistCheckState();
        state.onActivityResumed(activity, controller);
        controller.requestBeginSession();
        controller.setState(state);
    }

    @Override
    public void onDeactivate(SessionController controller){
        controller.setState(new ReactivatedState());
        controller.onDeactivateRecording();
    }
}
