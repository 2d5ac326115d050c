/*
 * Scheduled executor whose core pool is exactly one thread.
 */
package com.mitetia.mobileReplay.capture;

import java.util.concurrent.ScheduledThreadPoolExecutor;

class SingleThreadExecutor extends ScheduledThreadPoolExecutor {
    SingleThreadExecutor() {
        super(1);
    }
}
