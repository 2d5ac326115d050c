/*
 * Fires once the layout has been quiet for the wait period. If the strategy accepts a walk
 * request, it leaves the wait for the inactivity capture state; otherwise it waits another period.
 */
package com.mitetia.mobileReplay.capture;

import java.util.TimerTask;

class LayoutWaitTimerTask extends TimerTask {
    final LayoutWaitState layoutWaitState;

    LayoutWaitTimerTask(LayoutWaitState layoutWaitState) {
        this.layoutWaitState = layoutWaitState;
    }

    @Override
    public void run() {
        if (layoutWaitState.captureStrategy.requestWalk()) {
            layoutWaitState.captureStrategy.setState(new InactivityCaptureState(layoutWaitState.captureStrategy));
        } else {
            layoutWaitState.restartTimer();
        }
    }
}
