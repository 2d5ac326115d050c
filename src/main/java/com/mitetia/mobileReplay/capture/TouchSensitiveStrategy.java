/*
 * Scheduled strategy that starts suspended and registers itself with the scheduling context as
 * touch, scroll and rate-change listener, so those events drive its states.
 */
package com.mitetia.mobileReplay.capture;

class TouchSensitiveStrategy extends ScheduledCaptureStrategy implements StrategyStateContext, CaptureRateListener {

    /**
     * Milliseconds of layout quiet that the layout wait needs before it requests a walk.
     */
    static final int interfaceInactivityPeriod = 250;

    TouchSensitiveStrategy(final CaptureRequester contextCaptureRequester, SchedulingContext context, final ViewWalker viewWalker) {
        super(contextCaptureRequester, viewWalker);
        state = new SuspendedState(this);

        scheduledTouchSensitiveStrategyContext = context;
        scheduledTouchSensitiveStrategyContext.setTouchEventListener(this);
        scheduledTouchSensitiveStrategyContext.setOnScrollListener(this);
        scheduledTouchSensitiveStrategyContext.setCaptureRateChangeListener(this);
    }

    @Override
    void onDetach() {
        state.onDetach();
    }

    @Override
    void startCapture() {
        // The active state is set before scheduling, because the first tick fires at once.
        setState(new ActiveCaptureState(this));
        super.startCapture();
    }
}
