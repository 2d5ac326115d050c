/*
 * Decides whether the replay files have outgrown their budget. Callers keep a running byte
 * estimate up to date through setStorageUsedEstimate and adjustUsedSpaceEstimate. The accurate
 * check replaces that estimate with the measured size of the session_replay directory, checks the
 * device's free-space fraction, and remembers its verdict. The fast check reuses that verdict and
 * also tests the estimate against the absolute limit. All methods share the same state and are
 * synchronized.
 */
package com.mitetia.mobileReplay.monitor;

import android.app.Application;
import android.os.StatFs;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.File;

/**
 * Keeps the replay data within its limits: at most storageLimitMb megabytes, and never so much
 * that less than minFreeSpace (a fraction) of the device's storage stays free. The fast check
 * uses a running estimate of the space used; the accurate one measures the files.
 */
public class StorageCapacityManager implements StorageCapacity {

    private static final long BYTES_PER_MB = 1024L * 1024L;

    private final float storageLimitMb;
    private final float minFreeSpace;
    private long usedEstimate;
    private boolean lastAccurateResult;

    @Inject
    public StorageCapacityManager(@Named("STORAGE_LIMIT_ABSOLUTE") float storageLimitMb,
                                  @Named("MIN_FREE_SPACE_PERCENTAGE") float minFreeSpace) {
        this.storageLimitMb = storageLimitMb;
        this.minFreeSpace = minFreeSpace;
    }

    @Override
    public synchronized void setStorageUsedEstimate(long newEstimate) {
        usedEstimate = newEstimate;
    }

    @Override
    public synchronized void adjustUsedSpaceEstimate(long delta) {
        // An estimate adjusted below zero is clamped to zero.
        usedEstimate = Math.max(0, usedEstimate + delta);
    }

    @Override
    public synchronized boolean isCapacityExceededAccurate(Application app) {
        File dir = new File(app.getFilesDir(), "session_replay");
        usedEstimate = FileStorage.getStorageUsedForDirectory(dir);
        StatFs stat = new StatFs(app.getFilesDir().getPath());
        long total = stat.getTotalBytes();
        // The free-space test is skipped when the total reports 0, which avoids dividing by zero.
        // With minFreeSpace 0.1, 1 GB free of 16 GB is 0.0625, so the space counts as low.
        boolean lowSpace = total > 0 && (double) stat.getAvailableBytes() / total < minFreeSpace;
        // The verdict is kept for isCapacityExceededFast until the next accurate check.
        lastAccurateResult = lowSpace || overLimit();
        return lastAccurateResult;
    }

    @Override
    public synchronized boolean isCapacityExceededFast() {
        // A low-space verdict from the last accurate check stays in force here even after the
        // estimate drops, until isCapacityExceededAccurate runs again.
        return lastAccurateResult || overLimit();
    }

    private boolean overLimit() {
        // With a limit of 50 MB, an estimate over 52,428,800 bytes exceeds it.
        return usedEstimate > storageLimitMb * BYTES_PER_MB;
    }
}
