/*
 * A fair ReentrantLock that can log every acquisition and release with the thread and wall-clock
 * millis. When the main thread has to wait for the lock, it also logs a warning with that thread's
 * stack trace. Logging never changes locking behaviour, because both overrides always fall through
 * to the superclass.
 */
package com.mitetia.mobileReplay.capture;

import android.os.Looper;
import android.util.Log;

import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

class DebugLock extends ReentrantLock {

    // When set, lock acquisition and release are logged
    private final boolean debug;

    DebugLock(boolean debug) {
        // true makes the lock fair, so waiting threads acquire it roughly in arrival order.
        super(true);
        this.debug = debug;
    }

    @Override
    public void lock() {
        if (debug) {
            // This test runs before super.lock, so it is only a snapshot. Another thread can take
            // the lock between the check and the real acquisition, and then the "acquired" message
            // is logged even though the thread will block.
            if (isHeldByCurrentThread() || getOwner() == null) {
                Log.v("FORESEE_DEBUG",
                        String.format("Lock acquired by [%s] at %d",
                                Thread.currentThread().toString(),
                                new Date().getTime()));
            } else {
                Log.v("FORESEE_DEBUG",
                        String.format("Lock currently held by [%s] at %d. [%s] blocking pending lock acquisition",
                                getOwner(),
                                new Date().getTime(),
                                Thread.currentThread().toString()));
                // The thread is treated as the UI thread when it is the main Looper's thread.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    Log.w("FORESEE_CAPTURE", "Ruh-roh! We're blocking on the main thread, waiting for a lock!");
                    StringBuilder builder = new StringBuilder();
                    for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                        builder.append(e.toString() + "\n");
                    }
                    Log.w("FORESEE_CAPTURE", builder.toString());
                }
            }
        }
        // Reached on every path, so the lock is acquired whether debug is set or not.
        super.lock();
    }

    @Override
    public void unlock() {
        if (debug) {
            // Logged before the release, so the message appears while the thread still holds the
            // lock.
            Log.v("FORESEE_DEBUG",
                    String.format("Lock released by [%s] at %d",
                            Thread.currentThread().toString(),
                            new Date().getTime()));
        }
        super.unlock();
    }
}
