package com.mitetia.mobileReplay.touchTracking;

import android.view.MotionEvent;

/**
 * State for the tracking of the touch
 */
interface TouchState {
    /**
     * Handles one motion event and may switch the context to another state.
     */
    void onTouch(MotionEvent event, TouchStateContext context);
}
