package com.elvivik.android.deals;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits for work the app does on background threads (loaders, async tasks against the stand-in
 * server): the main looper is idled between short, bounded polls.
 */
final class DealsTestSupport {

    private static final long TIMEOUT_MS = 15000;

    private DealsTestSupport() {
    }

    static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
