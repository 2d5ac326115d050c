/*
 * Anything that can be asked to start a capture.
 */
package com.mitetia.mobileReplay.capture;

interface CaptureRequester
{
    void requestCapture();
}
