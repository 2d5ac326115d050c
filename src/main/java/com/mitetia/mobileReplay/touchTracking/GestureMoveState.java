/*
 * Handles touches while a gesture is in progress, logging moves and extra fingers going down or
 * up, all converted to screen coordinates. On ACTION_UP it ends the gesture and returns the
 * tracker to GestureIdleState.
 */
package com.mitetia.mobileReplay.touchTracking;

import android.view.MotionEvent;

import com.mitetia.mobileReplay.config.Logger2;

import java.util.Date;

/**
 * State of the TouchTracker indicating that a gesture is now moving
 */
public class GestureMoveState implements TouchState {
    /**
     * Time in milliseconds of the last logged move; it starts at zero so the first move in this
     * state passes the sampling check.
     */
    private long lastMotion;

    @Override
    public void onTouch(MotionEvent event, TouchStateContext context) {
        int action = event.getAction();
        // Gap between the primary pointer's view-relative and raw screen positions; subtracting it
        // from a pointer's view coordinates gives screen coordinates, e.g. getX 50 and getRawX 250
        // give an offset of -200, and 50 - (-200) = 250.
        float[] offset = new float[]{0, 0};
        offset[0] = event.getX() - event.getRawX();
        offset[1] = event.getY() - event.getRawY();
        float x;
        float y;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                long time = new Date().getTime();
                // Moves are throttled: an event is logged only when more than the sampling
                // interval has passed since the last logged one, and then every pointer in it is
                // logged.
                if(time - lastMotion > context.getSamplingInterval()) {
                    lastMotion = time;
                    for(int pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++) {
                        int pointerId = event.getPointerId(pointerIndex);
                        Logger2.d("ACTION_MOVE (id=>%d): x=>%f y=>%f", pointerId, event.getX(pointerIndex), event.getY(pointerIndex));
                        x = event.getX(pointerIndex);
                        y = event.getY(pointerIndex);
                        context.logTouch(action, pointerId, x - offset[0], y - offset[1]);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                Logger2.d("ACTION_POINTER_DOWN");
                // Unpacks the index of the pointer that changed from the action bits.
                int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                x = event.getX(index);
                y = event.getY(index);
                context.logTouch(MotionEvent.ACTION_POINTER_DOWN, event.getPointerId(index), x - offset[0], y - offset[1]);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                Logger2.d("ACTION_POINTER_UP");
                index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                x = event.getX(index);
                y = event.getY(index);
                context.logTouch(MotionEvent.ACTION_POINTER_UP, event.getPointerId(index), x - offset[0], y - offset[1]);
                break;

            case MotionEvent.ACTION_UP:
                Logger2.d("ACTION_UP");
                x = event.getX(0);
                y = event.getY(0);
                context.logTouch(action, event.getPointerId(0), x - offset[0], y - offset[1]);
                context.endGesture();
                context.setState(new GestureIdleState());
                break;

        }

    }
}
