/*
 * Runnable that reschedules a strategy's periodic capture at a rate fixed when the task is built.
 * The strategy submits it to its own executor, so rescheduling runs on that thread.
 */
package com.mitetia.mobileReplay.capture;

import android.util.Log;

class CaptureRateUpdateTask implements Runnable {
    final ScheduledCaptureStrategy strategy;
    final int captureRate;

    CaptureRateUpdateTask(ScheduledCaptureStrategy strategy, int captureRate) {
        this.strategy = strategy;
        this.captureRate = captureRate;
    }

    @Override
    public void run() {
        Log.v("FORESEE_STRATEGY", String.format("Updating capture rate to %d", captureRate));
        strategy.scheduleCapture(captureRate);
    }
}
