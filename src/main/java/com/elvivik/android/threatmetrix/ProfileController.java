/*
 * Contract for profiling a device against an order reference, with pause, cancel and cleanup
 * hooks.
 */
package com.elvivik.android.threatmetrix;

import android.content.Context;

public interface ProfileController {

    void cleanUp();

    void cancelProfiling();

    void pauseLocationService(boolean isPaused);

    void doProfile(Context contex, String orderReference);
}
