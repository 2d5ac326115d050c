/*
 * Notified when a view capture completes, with its start time.
 */
package com.mitetia.mobileReplay.capture;

interface CaptureCallback2
{
    void onViewCaptured(long startTime);
}
