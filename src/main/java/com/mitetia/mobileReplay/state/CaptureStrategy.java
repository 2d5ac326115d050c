/*
 * Lets CaptureEventListener instances be added to and removed from a capture strategy.
 */
package com.mitetia.mobileReplay.state;

public interface CaptureStrategy {
    void addEventListener(CaptureEventListener captureEventListener);
    void removeEventListener(CaptureEventListener captureEventListener);
}
