package com.elvivik.android.deals;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Waits for work the app does on background threads (loaders, async tasks against the stand-in
 * server): the main looper is idled between short, bounded polls, its clock moved on by each poll
 * so that posted frames (layout passes) run too.
 */
final class DealsTestSupport {

    private static final long TIMEOUT_MS = 15000;
    private static final long POLL_MS = 10;

    private DealsTestSupport() {
    }

    static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(POLL_MS));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(POLL_MS);
        }
    }
}
