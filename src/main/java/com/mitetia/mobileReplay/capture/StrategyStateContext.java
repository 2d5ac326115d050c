/*
 * Callbacks a capture state uses to act on its owning strategy.
 */
package com.mitetia.mobileReplay.capture;

public interface StrategyStateContext {
    void applyInTouchCaptureRate();
    void captureView();
    void setState(CaptureState captureStateSuspended);
    void updateCaptureRate();
}
