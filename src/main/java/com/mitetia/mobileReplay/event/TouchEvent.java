/*
 * Holds one touch point as an event. It carries the point's integer screen coordinates, the
 * pointer that made it, its kind, and the id of the gesture it belongs to. All fields are set once
 * by the full constructor and only read afterwards.
 */
package com.mitetia.mobileReplay.event;

/**
 * One recorded touch point of a gesture.
 */
public class TouchEvent extends Event {

    private int x;
    private int y;
    private String pointerId;
    private TouchType touchType;
    private String gestureId;

    @SuppressWarnings("unused")
    public TouchEvent() {
    }

    public TouchEvent(int x, int y, String pointerId, TouchType touchType, String gestureId) {
        this.x = x;
        this.y = y;
        this.pointerId = pointerId;
        this.touchType = touchType;
        this.gestureId = gestureId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getPointerId() {
        return pointerId;
    }

    public TouchType getTouchType() {
        return touchType;
    }

    public String getGestureId() {
        return gestureId;
    }

    @Override
    public String getEventName() {
        // Every touch event reports the fixed name "touch", whatever its touch type.
        return "touch";
    }
}
