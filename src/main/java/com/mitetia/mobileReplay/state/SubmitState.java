/*
 * State entered from BlacklistCheckState for a blacklisted version. Submit moves to
 * ReactivatedState, and a timeout returns to IdleState without ending the session.
 */
package com.mitetia.mobileReplay.state;

import android.app.Application;

public class SubmitState extends SessionState{
    @Override
    public void onSubmit(SessionController controller){
        controller.setState(new ReactivatedState());
    }

    @Override
    public void onTimeout(Application application, SessionController controller){
        controller.setState(new IdleState());
    }
}
