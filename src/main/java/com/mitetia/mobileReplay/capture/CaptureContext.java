/*
 * Holder of the current capture state, replaced through setCaptureState.
 */
package com.mitetia.mobileReplay.capture;

public interface CaptureContext {
    public Void setCaptureState(final CaptureHandler captureState);
}
