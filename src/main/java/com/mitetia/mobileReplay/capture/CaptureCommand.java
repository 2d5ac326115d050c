package com.mitetia.mobileReplay.capture;

/**
 * Command object for the Capture Controller
 */
interface CaptureCommand {

    /**
     * CaptureController2 calls this while it holds its lock.
     */
    void exec(CaptureContext context);

}
