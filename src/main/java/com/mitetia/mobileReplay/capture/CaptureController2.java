/*
 * Routes every capture lifecycle event (attach, ready, capture request, captured, aborted,
 * orientation, detach) to the current capture state object and holds one lock around each call.
 * Each entry method wraps its forwarding call in a CaptureCommand and runs it through
 * execWithCaptureStateCommand, which passes this controller in as the CaptureContext. The state
 * handler can then call setCaptureState on that context to replace itself with the next state.
 * That call happens on the same thread that already holds the lock, and it works because DebugLock
 * is reentrant. The CaptureController kept in contextDelegate is passed to each state call that
 * accepts a controller.
 */
package com.mitetia.mobileReplay.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.InterfaceOrientationEvent;

import java.util.List;

public class CaptureController2 implements CaptureContext {

    /**
     * Current state handler. setCaptureState replaces it under the lock, and commands read it only
     * while holding the lock.
     */
    CaptureHandler stateDelegate;
    /**
     * Passed unchanged to the state handlers as their controller argument.
     */
    CaptureController contextDelegate;
    private final DebugLock monitor;

    public CaptureController2(CaptureHandler stateDelegate, CaptureController contextDelegate, boolean debug) {
        this.stateDelegate = stateDelegate;
        this.contextDelegate = contextDelegate;
        // The flag only turns on lock logging. Locking itself happens whether debug is on or off.
        this.monitor = new DebugLock(debug);
    }

    void attachActivity(final Activity activity) {
            this.execWithCaptureStateCommand(new CaptureCommand() {
                @Override
                public void exec(CaptureContext context) {
                    // stateDelegate is read when the command runs, inside the lock, so the call
                    // goes to whichever state is current once the lock is acquired, not when
                    // attachActivity was called.
                    stateDelegate.attachActivity(activity, context, contextDelegate);
                }
            });
    }

    void onReady() {
        this.execWithCaptureStateCommand(new CaptureCommand() {
            @Override
            public void exec(CaptureContext context) {
                stateDelegate.onReady(context, contextDelegate);
            }
        });
    }

    void requestCapture(final View view, final CaptureCallback2 callback) {
        this.execWithCaptureStateCommand(new CaptureCommand() {
            @Override
            public void exec(CaptureContext context) {
                stateDelegate.requestCapture(view, callback, context, contextDelegate);
            }
        });
    }

    void onViewCaptured(final String sessionGroupId, final String sessionId, final Bitmap bmp, final long timestamp, final List<Rect> maskRects, final View view) {
        this.execWithCaptureStateCommand(new CaptureCommand() {
            @Override
            public void exec(CaptureContext context) {
                stateDelegate.onViewCaptured(sessionGroupId, sessionId, bmp, timestamp, maskRects, view, context, contextDelegate);
            }
        });
    }

    void onViewCaptureAborted() {
        this.execWithCaptureStateCommand(new CaptureCommand() {
            @Override
            public void exec(CaptureContext context) {
                // This handler receives only the context, not the controller.
                stateDelegate.onViewCaptureAborted(context);
            }
        });

    }

    @SuppressWarnings("SameParameterValue")
    void onOrientationCaptured(final String sessionGroupId, final String sessionId, final EventRecord<InterfaceOrientationEvent> orientationEvent) {
        this.execWithCaptureStateCommand(new CaptureCommand() {
            @Override
            public void exec(CaptureContext context) {
                stateDelegate.onOrientationCaptured(sessionGroupId, sessionId, orientationEvent, context, contextDelegate);
            }
        });
    }

    void detachActivity() {
        this.execWithCaptureStateCommand(new CaptureCommand() {
            @Override
            public void exec(CaptureContext context) {
                stateDelegate.detachActivity(context);
            }
        });
    }

    @Override
    public Void setCaptureState(CaptureHandler state) {
        // When a state calls this from inside a command, the thread already owns the lock. The
        // hold count goes from 1 to 2 and back, so there is no deadlock.
        this.monitor.lock();
        try {
            this.stateDelegate = state;
        } finally {
            this.monitor.unlock();
        }
        return null;
    }

    @Override
    public String toString() {
        // Shows the controller's default identity followed by the current state's text, e.g.
        // "...CaptureController2@1a2b [state text]".
        return String.format("%s [%s]", super.toString(), stateDelegate.toString());
    }

    private void execWithCaptureStateCommand(CaptureCommand command) {
        this.monitor.lock();
        try {
            // Passing this lets the running state change the controller's state. The finally block
            // releases the lock even if the state throws.
            command.exec(this);
        } finally {
            this.monitor.unlock();
        }
    }
}
