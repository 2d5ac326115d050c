/*
 * Shares the live session's controller and state with code outside the state machine. setSession
 * writes the pair and onNetworkConnected reads it, both under this object's monitor.
 */
package com.mitetia.mobileReplay.state;

import com.google.inject.Singleton;

/**
 * Holds the running session's state machine: the current state and the controller it acts on.
 * Events from outside the session (network changes) are handed to the current state.
 */
@Singleton
public class SessionManager {

    private SessionController controller;
    private SessionState2 state;

    /**
     * Called by the controller whenever it enters a state.
     */
    synchronized void setSession(SessionController controller, SessionState2 state) {
        this.controller = controller;
        this.state = state;
    }

    public void onNetworkConnected() {
        SessionController currentController;
        SessionState2 currentState;
        // Copies the pair under the lock so the two values belong together, then calls the state
        // outside the lock. Until the first setSession both are null, and the event is dropped.
        synchronized (this) {
            currentController = controller;
            currentState = state;
        }
        if (currentController != null && currentState != null) {
            currentState.onNetworkConnected(currentController);
        }
    }
}
