/*
 * Offers one bounded wait for tests whose background threads report back through the main looper,
 * alternating main-thread work with a condition check.
 */
package com.elvivik.android.core;

import static org.junit.Assert.fail;

import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.concurrent.Callable;

/** Bounded waits for work on real threads (loaders, services) that reports back on the main looper. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper's due tasks until the condition holds, blocking on its queue, at most 10 s. */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            main.idle();
            // Boolean.TRUE.equals treats a null answer as false instead of failing on unboxing.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                fail("timed out waiting for " + what);
            }
            // Waits on the queue for up to 100 ms or the time left, e.g. 40 ms when 40 remain. A
            // message posted from another thread is then run by the next idle.
            main.poll(Math.min(left, 100));
        }
    }
}
