/*
 * Declares the checks that decide whether replay data fits in storage. Two limits are read from
 * AppConfig when the interface is first initialized. The DEFAULT_ values are fixed literals.
 */
package com.mitetia.mobileReplay.monitor;

import android.app.Application;

import com.mitetia.mobileReplay.config.AppConfig;

/**
 *  Interface defining checks for storage capacity
 */

public interface StorageCapacity {
    float DEFAULT_STORAGE_LIMIT_ABSOLUTE = 80;
    float DEFAULT_MIN_FREE_SPACE_PERCENTAGE = 0.1f;

    /**
     * These values are read once, at interface initialization, so later changes to AppConfig are
     * not seen.
     */
    float STORAGE_LIMIT_ABSOLUTE = AppConfig.instance().getStorageLimit();
    float MIN_FREE_SPACE_PERCENTAGE = AppConfig.instance().getFreeSpaceLimit();

    void setStorageUsedEstimate(long newEstimate);

    void adjustUsedSpaceEstimate(long delta);

    boolean isCapacityExceededAccurate(Application app);

    boolean isCapacityExceededFast();
}
