/*
 * Drives periodic capture requests on a scheduled executor at the rate given by a
 * CaptureRateSource. The constructor registers the scheduler as that source's rate listener.
 * startCapture schedules a repeating task that calls requestCapture on the inherited context. A
 * rate change cancels the current task and schedules a new one at the new period. The object's
 * monitor guards scheduledFuture and the stopped flag, so start, stop and rescheduling do not
 * interleave.
 */
package com.mitetia.mobileReplay.capture;

import android.util.Log;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class CaptureScheduler extends CaptureLifecycle implements CaptureRateListener {

    /**
     * Both the repeating capture task and the posted rate-change runnables are submitted to this
     * executor.
     */
    ScheduledThreadPoolExecutor executor = new SingleThreadExecutor();

    private CaptureRateSource strategyContext;
    private ScheduledFuture<?> scheduledFuture;
    private boolean stopped;

    CaptureScheduler(CaptureRequester captureRequester, CaptureRateSource strategyContext, ViewWalker viewWalker) {
        super(captureRequester, viewWalker);
        this.strategyContext = strategyContext;
        this.strategyContext.setCaptureRateChangeListener(this);
    }

    @Override
    synchronized void startCapture() {
        Log.d("FORESEE_CAPTURE", "Scheduling capture");
        stopped = false;
        scheduleCapture(strategyContext.getCaptureRate());
    }

    final synchronized void scheduleCapture(final int rate) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                context.requestCapture();
            }
        };

        if (scheduledFuture != null) {
            // The old task is cancelled without interrupting, so a capture already in progress
            // finishes. The replacement starts at once because its initial delay is 0.
            scheduledFuture.cancel(false);
        }
        // rate is in milliseconds; a rate of 0 or less makes scheduleAtFixedRate throw
        // IllegalArgumentException.
        scheduledFuture = executor.scheduleAtFixedRate(task, 0, rate, TimeUnit.MILLISECONDS);
        Log.d("FORESEE_CAPTURE", String.format("Updating capture rate to %d", rate));
    }

    @Override
    void onInterfaceActivity() {
        // Do nothing
    }

    @Override
    void onDetach() {
        // Do nothing
    }

    @Override
    synchronized void stopCapture() {
        Log.d("FORESEE_CAPTURE", "Stopping scheduled capture");
        stopped = true;
        if (scheduledFuture != null) {
           // Unlike rescheduling, stopping interrupts a capture that is in progress.
           scheduledFuture.cancel(true);
        }
    }

    @Override
    public void onCaptureRateChanged(final int captureRate) {
        // Rescheduling is posted to the executor rather than done on the caller's thread. A change
        // that runs after stopCapture is dropped until startCapture schedules again.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (CaptureScheduler.this) {
                    if (stopped) {
                        return;
                    }
                    Log.d("FORESEE_CAPTURE", String.format("Updating capture rate to %d", captureRate));
                    scheduleCapture(captureRate);
                }
            }
        });
    }
}
