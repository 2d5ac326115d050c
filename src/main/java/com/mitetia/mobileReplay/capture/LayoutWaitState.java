/*
 * Holds capture off while the layout keeps changing during a view walk. Building the state starts
 * a timer, and each further layout change restarts it. Once the period passes with no change, the
 * timer task requests a walk and moves to the inactivity capture state, or waits again if the walk
 * is refused. Detaching cancels the timer.
 */
package com.mitetia.mobileReplay.capture;

import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

public class LayoutWaitState extends AbstractCaptureState {
    WalkStrategy captureStrategy;
    CaptureState previousState;

    /**
     * Each Timer owns its own background thread, and restartTimer cancels and replaces this one on
     * every restart.
     */
    Timer layoutActivityTimer = new Timer();

    public LayoutWaitState(WalkStrategy captureStrategy, CaptureState previousState) {
        super(captureStrategy);
        this.captureStrategy = captureStrategy;
        // Only a state that is not itself a wait is kept as the previous state, so repeated waits
        // do not chain to one another.
        if (!(previousState instanceof LayoutWaitState)) {
            this.previousState = previousState;
        }
        restartTimer();
    }

    @Override
    public void onTouch(View view, MotionEvent motionEvent, StrategyStateContext strategyContext) {
        // no-op - already waiting for layout to settle
    }

    @Override
    public void onCaptureRateChanged(StrategyStateContext strategyContext) {
        // no-op - already waiting for layout to settle
    }

    @Override
    public void onInterfaceActivity() {
        // no-op - already waiting for layout to settle
    }

    @Override
    public void onDetach() {
        stopTimer();
    }

    @Override
    public void onLayoutChangeWhileWalkerBusy() {
        // restart our waiting period
        restartTimer();
    }

    @Override
    public boolean shouldAllowCapture() {
        // Capture ticks are skipped for the whole wait.
        return false;
    }

    private void stopTimer() {
        if (layoutActivityTimer != null) {
            layoutActivityTimer.cancel();
        }
    }

    /**
     * A cancelled Timer accepts no new tasks, so every restart makes a fresh Timer. The task fires
     * once after the 250 ms inactivity period.
     */
    final void restartTimer() {
        LayoutWaitTimerTask layoutWaitTimerTask = new LayoutWaitTimerTask(this);
        if (layoutActivityTimer != null) {
            layoutActivityTimer.cancel();
        }

        layoutActivityTimer = new Timer();
        layoutActivityTimer.schedule(layoutWaitTimerTask, TouchSensitiveStrategy.interfaceInactivityPeriod);
    }
}
