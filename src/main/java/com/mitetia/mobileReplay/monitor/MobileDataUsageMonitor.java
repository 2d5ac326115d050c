package com.mitetia.mobileReplay.monitor;

/**
 * MobileDataUsageMonitor interface for monitoring mobile usage
 */

public interface MobileDataUsageMonitor {
    /**
     * Interface fields are implicitly public static final; ReplayModule binds this one as
     * DATA_USAGE_CAP.
     */
    float DATA_USAGE_CAP = 20;

    void startMobileDataLogging();

    void stopMobileDataLogging();

    boolean willExceedMobileDataLimit(long dataSize);
}
