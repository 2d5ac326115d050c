/*
 * Records touches on a view as session events. Each touch is first forwarded to the registered
 * listeners and then to the current touch state, which calls back into logTouch, beginGesture,
 * endGesture and setState. logTouch maps the Android action to a TouchType, stamps it with the
 * current gesture ID and time, and publishes it to storage under the current session IDs.
 */
package com.mitetia.mobileReplay.touchTracking;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.TouchEvent;
import com.mitetia.mobileReplay.event.TouchType;
import com.mitetia.mobileReplay.config.Logger2;
import com.mitetia.sdk.instrumentation.TouchListenerBroadcaster;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.UUID;

public class TouchTracker implements View.OnTouchListener, TouchStateContext {
    private TouchState state;
    private TouchListenerBroadcaster broadcastTouchListener;
    private int samplingInterval;
    private TouchEventStorage storage;
    /**
     * Set at each gesture start; logTouch and endGesture call toString on it, so they rely on
     * beginGesture having run first.
     */
    private UUID gestureId;
    private String sessionGroupId;
    private String sessionId;

    public TouchTracker(String sessionGroupId, String sessionId, int samplingInterval, TouchEventStorage storage) {
        state = new GestureIdleState();
        broadcastTouchListener = new TouchListenerBroadcaster();
        this.samplingInterval = samplingInterval;
        this.storage = storage;
        this.sessionGroupId = sessionGroupId;
        this.sessionId = sessionId;
    }

    public void addTouchListener(View.OnTouchListener touchListener) {
        // Wraps the listener in a WeakReference before handing it to the broadcaster, while
        // removal passes the listener itself.
        broadcastTouchListener.addOnTouchListener(new WeakReference<View.OnTouchListener>(touchListener));
    }

    public void removeTouchListener(View.OnTouchListener touchListener) {
        broadcastTouchListener.removeOnTouchListener(touchListener);
    }

    /**
     * Affects only events published after this call; the gesture ID is left unchanged.
     */
    public void updateSessionIDs(String sessionGroupId, String sessionId){
        // update our references with the provided values
        this.sessionGroupId = sessionGroupId;
        this.sessionId = sessionId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        broadcastTouchListener.onTouch(v, event);
        state.onTouch(event, this);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    @Override
    public void setState(TouchState state) {
        this.state = state;
    }

    @Override
    public int getSamplingInterval() {
        return samplingInterval;
    }

    @Override
    public void beginGesture() {
        gestureId = UUID.randomUUID();
        Logger2.d("Starting gesture (%s)", gestureId.toString());
    }

    @Override
    public void endGesture() {
        Logger2.d("Ending gesture (%s)", gestureId.toString());
    }

    @Override
    public void logTouch(int actionType, int pointerId, float x, float y) {
        Logger2.d("Touch event (%s) (id=>%d): x=>%f y=>%f", getActionName(actionType), pointerId, x, y);

        // Every switch branch overwrites this starting value; any action other than move, down or
        // up becomes UNDEFINED.
        TouchType touchType = TouchType.TOUCH_DOWN;
        switch (actionType) {
            case MotionEvent.ACTION_MOVE:
                touchType = TouchType.MOVE;
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touchType = TouchType.TOUCH_DOWN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchType = TouchType.TOUCH_UP;
                break;
            default:
                Logger2.d("Unhandled action %s", getActionName(actionType));
                touchType = TouchType.UNDEFINED;
                break;
        }

        // Coordinates are truncated toward zero, e.g. 12.9 becomes 12 and -0.5 becomes 0, and the
        // pointer ID is sent as a string.
        TouchEvent touchEvent = new TouchEvent((int) x, (int) y, Integer.toString(pointerId), touchType, gestureId.toString());

        EventRecord<TouchEvent> eventRecord = new EventRecord<TouchEvent>(touchEvent, new Date().getTime());
        storage.publishSessionEvent(this.sessionGroupId, this.sessionId, eventRecord);
    }

    /**
     * A touch event has occurred on a masked view, but the exact location of the touch is unknown
     */

    public void logMaskedTouch() {
        // Position and gesture are not recorded: coordinates are zero and the pointer and gesture
        // IDs are empty, so this does not depend on beginGesture having run.
        TouchEvent touchEvent = new TouchEvent(0, 0, "", TouchType.TOUCH_MASKED, "");
        EventRecord<TouchEvent> eventRecord = new EventRecord<TouchEvent>(touchEvent, new Date().getTime());
        storage.publishSessionEvent(this.sessionGroupId, this.sessionId, eventRecord);
    }


    /**
     * Readable action name for debug logs; unknown codes fall back to their number.
     */
    private String getActionName(int actionType) {
        switch (actionType) {
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "ACTION_POINTER_DOWN";
            case MotionEvent.ACTION_POINTER_UP:
                return "ACTION_POINTER_UP";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            default:
                return Integer.toString(actionType);
        }
    }

}
