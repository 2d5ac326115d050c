/*
 * Lists the kinds a recorded touch point can have.
 */
package com.mitetia.mobileReplay.event;

/**
 * Kind of a recorded touch; TOUCH_MASKED stands for touches that fell on a masked view.
 */
public enum TouchType {
    TOUCH_DOWN,
    MOVE,
    TOUCH_UP,
    TOUCH_MASKED,
    UNDEFINED
}
