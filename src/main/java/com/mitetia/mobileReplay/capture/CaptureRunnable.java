/*
 * Periodic capture tick that asks the strategy's context for a capture only when the strategy's
 * current state allows it.
 */
package com.mitetia.mobileReplay.capture;

class CaptureRunnable implements Runnable {
    final ScheduledCaptureStrategy strategy;

    CaptureRunnable(ScheduledCaptureStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void run() {
        if (strategy.state.shouldAllowCapture()) {
            strategy.context.requestCapture();
        }
    }
}
