/*
 * A counter that threads can raise and lower, which releases waiting threads when it reaches zero.
 * All methods share the instance's monitor, and countDown calls notifyAll when the count hits
 * zero. Waiters recheck the count in a loop, so a countUp before they wake sends them back to
 * wait.
 */
package com.torreria.utils;

/**
 * A latch whose count can go up as well as down. Waiters are released when it reaches zero.
 */
public class CountUpAndDownLatch {

    private int mCount;

    public CountUpAndDownLatch(int count) {
        if (count < 0) {
            throw new IllegalArgumentException("count < 0");
        }
        mCount = count;
    }

    public synchronized void countUp() {
        // Raising the count from zero releases nothing that was waiting before. New waiters block
        // until it falls to zero again.
        mCount++;
    }

    public synchronized void countDown() {
        // At zero, countDown does nothing, so the count never goes negative.
        if (mCount > 0) {
            mCount--;
            if (mCount == 0) {
                notifyAll();
            }
        }
    }

    public synchronized int getCount() {
        return mCount;
    }

    /**
     * Waits until the count is zero; an interrupt does not end the wait, it is re-asserted once the
     * wait is over.
     */
    public synchronized void awaitUninterruptably() {
        boolean interrupted = false;
        // The loop rechecks the count after each wakeup, which covers spurious wakeups and a count
        // raised again by countUp.
        while (mCount > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
