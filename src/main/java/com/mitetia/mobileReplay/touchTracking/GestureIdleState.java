/*
 * Waits for the first finger down. On ACTION_DOWN it opens a new gesture, logs that touch in
 * screen coordinates and hands control to GestureMoveState; every other action is ignored.
 */
package com.mitetia.mobileReplay.touchTracking;

import android.view.MotionEvent;

/**
 * Starting state for the touch tracker
 */
class GestureIdleState implements TouchState {
    @Override
    public void onTouch(MotionEvent event, TouchStateContext context) {
        int action = event.getAction();
        float x;
        float y;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                context.beginGesture();

                x = event.getRawX();
                y = event.getRawY();

                context.logTouch(action, event.getPointerId(0), x, y);

                context.setState(new GestureMoveState());
                break;
        }
    }
}
