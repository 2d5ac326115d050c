/*
 * Runs periodic capture on a one-thread scheduled executor and forwards touch, scroll and
 * rate-change events to a replaceable capture state that decides whether each tick captures.
 * startCapture reads the current rate from the scheduling context and schedules ticks. A rate
 * change goes through the state, which may call updateCaptureRate to reschedule on the executor
 * thread. The state field must be set before any event or setState call, since each of them
 * dereferences it; the touch-sensitive subclass sets it in its constructor.
 */
package com.mitetia.mobileReplay.capture;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.mitetia.sdk.instrumentation.ActivityListener;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScheduledCaptureStrategy extends CaptureLifecycle implements View.OnTouchListener, StrategyStateContext, CaptureRateListener, ActivityListener {
    protected SchedulingContext scheduledTouchSensitiveStrategyContext;
    protected ScheduledFuture<?> scheduledFuture;

    /**
     * With one worker thread, capture ticks and queued rate updates run one at a time.
     */
    ScheduledThreadPoolExecutor executor = new SingleThreadExecutor();
    protected CaptureState state;

    ScheduledCaptureStrategy(CaptureRequester captureRequester, ViewWalker viewWalker){
        super(captureRequester, viewWalker);
    }

    @Override
    void startCapture() {
        Log.d("FORESEE_STRATEGY", "Starting capture");
        int currentCaptureRate = scheduledTouchSensitiveStrategyContext.getCaptureRate();
        scheduleCapture(currentCaptureRate);
    }

    /**
     * Cancels any earlier schedule without interrupting a tick in progress, then starts one that
     * fires at once and every captureRate ms after. For example, 500 gives ticks at 0, 500 and
     * 1000 ms. A rate of zero or less makes scheduleAtFixedRate throw IllegalArgumentException.
     */
    protected void scheduleCapture(int captureRate) {
        Runnable runnable = new CaptureRunnable(this);
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        scheduledFuture = executor.scheduleAtFixedRate(runnable, 0L, captureRate,
                TimeUnit.MILLISECONDS);
        Log.d("FORESEE_STRATEGY", String.format("Scheduled capture at capture rate of %d", captureRate));
    }

    @Override
    void stopCapture() {
        Log.d("FORESEE_STRATEGY", "Stopping capture");
        if (scheduledFuture != null) {
            // Unlike rescheduling, stopping interrupts a tick that is running.
            scheduledFuture.cancel(true);
        }
    }

    @Override
    public void onCaptureRateChanged(int captureRate) {
        state.onCaptureRateChanged(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        state.onTouch(view, motionEvent, this);
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }

    @Override
    public void captureView() {
        context.requestCapture();
    }

    @Override
    public void setState(CaptureState newState) {
        // Reads the old state's class, so a state must already be set.
        Log.w("FORESEE_STRATEGY", String.format("Entering %s from %s", newState.getClass().getSimpleName(), state.getClass().getSimpleName()));
        this.state = newState;

        // The new state is installed before onEnterState runs, so anything it triggers already
        // sees it as current.
        newState.onEnterState();
    }

    @Override
    public void updateCaptureRate() {
        int captureRate = scheduledTouchSensitiveStrategyContext.getCaptureRate();
        // The rate is read now but applied on the executor thread.
        executor.execute(new CaptureRateUpdateTask(this, captureRate));
    }

    @Override
    public void applyInTouchCaptureRate() {
        // no-op
    }

    @Override
    public void onInterfaceActivity() {
        state.onInterfaceActivity();
    }

    @Override
    void onDetach() {
        // no-op - base strategy, plus touch sensitive strategy overrides
    }

    //
    // scroll listener interfaces
    //

    @Override
    public void onScroll() {
        state.onInterfaceActivity();
    }

    @Override
    public void onScrollChanged() {
        state.onInterfaceActivity();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // no-op - don't respond to scroll state change, only scroll changes
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        state.onInterfaceActivity();
    }
}
