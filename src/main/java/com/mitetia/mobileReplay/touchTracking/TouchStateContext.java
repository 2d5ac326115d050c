package com.mitetia.mobileReplay.touchTracking;

/**
 * Context the touch states report touches to and switch state through
 */
interface TouchStateContext {
    /**
     * Callbacks the touch states use to record touches and change state.
     */
    void setState(TouchState state);

    void logTouch(int actionType, int pointerId, float x, float y);

    int getSamplingInterval();

    void beginGesture();

    void endGesture();
}
