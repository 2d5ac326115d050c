/*
 * Idle state in which periodic ticks do not capture. The end of a touch makes capture active,
 * while scroll or other interface activity moves to the inactivity capture state.
 */
package com.mitetia.mobileReplay.capture;

import android.view.MotionEvent;
import android.view.View;

public class SuspendedState extends AbstractCaptureState {
    TouchSensitiveStrategy captureStrategy;

    public SuspendedState(TouchSensitiveStrategy captureStrategy) {
        super(captureStrategy);
        this.captureStrategy = captureStrategy;
    }
    @Override
    public void onTouch(View view, MotionEvent motionEvent, StrategyStateContext strategyContext) {
        // Only the final lift of a touch (ACTION_UP) changes state; down, move and other actions
        // are ignored.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                captureStrategy.setState(new ActiveCaptureState(captureStrategy));
                break;
        }
    }

    @Override
    public void onCaptureRateChanged(StrategyStateContext strategyContext) {
        // no-op
    }

    @Override
    public void onDetach() {
        // no-op - suspended state, no timers to clean up
    }

    @Override
    public void onInterfaceActivity() {
        captureStrategy.setState(new InactivityCaptureState(captureStrategy));
    }
    @Override
    public boolean shouldAllowCapture() {
        return false;
    }
}
