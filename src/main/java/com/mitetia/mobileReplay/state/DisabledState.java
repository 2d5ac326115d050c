/*
 * Persisted state in which recording is off. onEnable returns to IdleState, and submit requests
 * are ignored instead of moving on.
 */
package com.mitetia.mobileReplay.state;

public class DisabledState extends SessionState {

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    public void onEnable(SessionController controller){
        controller.setState(new IdleState());
    }

    @Override
    public void onSubmit(SessionController controller){
        // Do nothing
    }

}
