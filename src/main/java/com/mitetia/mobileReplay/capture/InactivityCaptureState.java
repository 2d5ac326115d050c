/*
 * Capture state that blocks capture while the interface is busy and returns to ActiveCaptureState
 * after a quiet period. onEnterState and each report of interface activity cancel any pending
 * java.util.Timer and start a new one. When that timer fires, its background thread sets a fresh
 * ActiveCaptureState on the strategy. Touches are swallowed, and detaching cancels the timer so no
 * later state change fires.
 */
package com.mitetia.mobileReplay.capture;

import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class InactivityCaptureState extends AbstractCaptureState {

    Timer inactivityTimer;
    TouchSensitiveStrategy captureStrategy;

    public InactivityCaptureState(TouchSensitiveStrategy captureStrategy) {
        super(captureStrategy);
        this.captureStrategy = captureStrategy;
    }

    private void resetTimer() {
        // Timer.cancel also ends the timer's thread, so restartInactivityTimer creates a new Timer
        // rather than reusing the cancelled one.
        if (inactivityTimer != null) inactivityTimer.cancel();
    }

    void restartInactivityTimer() {
        resetTimer();
        inactivityTimer = new Timer();
        // After 250 ms without interface activity, capturing is allowed again
        inactivityTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                captureStrategy.setState(new ActiveCaptureState(captureStrategy));
            }
        }, TouchSensitiveStrategy.interfaceInactivityPeriod);
    }

    @Override
    public void onTouch(View view, MotionEvent motionEvent, StrategyStateContext context) {
        // Sink touch input
    }

    @Override
    public void onCaptureRateChanged(StrategyStateContext context) {
        // Don't care
    }

    @Override
    public void onInterfaceActivity() {
        restartInactivityTimer();
    }

    @Override
    public void onDetach() {
        resetTimer();
    }

    @Override
    public void onEnterState() {
        restartInactivityTimer();
    }

    @Override
    public boolean shouldAllowCapture() {
        return false;
    }
}
