/*
 * Capture state in which capturing is allowed. It hands control to a new state object through the
 * strategy's setState: a touch-down moves to SuspendedState, and interface activity moves to
 * InactivityCaptureState, which blocks capture until the interface goes quiet.
 */
package com.mitetia.mobileReplay.capture;

import android.view.MotionEvent;
import android.view.View;

public class ActiveCaptureState extends AbstractCaptureState {

    TouchSensitiveStrategy captureStrategy;

    public ActiveCaptureState(TouchSensitiveStrategy captureStrategy) {
        super(captureStrategy);
        this.captureStrategy = captureStrategy;
    }

    @Override
    public void onTouch(View view, MotionEvent motionEvent, StrategyStateContext context) {
        // Only ACTION_DOWN changes state; every other touch action is ignored while this state is
        // current.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            captureStrategy.setState(new SuspendedState(captureStrategy));
        }
    }

    @Override
    public void onCaptureRateChanged(StrategyStateContext context) {
        // Don't care
    }

    @Override
    public void onInterfaceActivity() {
        captureStrategy.setState(new InactivityCaptureState(captureStrategy));
    }

    @Override
    public void onDetach() {
    }

    @Override
    public boolean shouldAllowCapture() {
        return true;
    }

}
