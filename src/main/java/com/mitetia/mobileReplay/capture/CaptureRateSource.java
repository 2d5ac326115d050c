/*
 * Supplies the current capture rate and accepts a listener to be told when that rate changes.
 */
package com.mitetia.mobileReplay.capture;

interface CaptureRateSource {
    int getCaptureRate();
    void setCaptureRateChangeListener(CaptureRateListener listener);
}
