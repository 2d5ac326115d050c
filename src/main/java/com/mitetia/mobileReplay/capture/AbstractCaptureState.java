/*
 * Base for capture states: it keeps the strategy a state drives and, by default, answers a layout
 * change during a walk by switching to a layout-wait state.
 */
package com.mitetia.mobileReplay.capture;

public abstract class AbstractCaptureState implements CaptureState {
    WalkStrategy captureStrategy;

    protected AbstractCaptureState(ScheduledCaptureStrategy captureStrategy) {
        this.captureStrategy = (WalkStrategy) captureStrategy;
    }

    @Override
    public void onLayoutChangeWhileWalkerBusy() {
        captureStrategy.setState(new LayoutWaitState(captureStrategy, this));
    }

    @Override
    public void onEnterState() {
        // no-op - ignore entering a state by default.
    }
}
