/*
 * Keeps a running count of the bytes this app's uid has sent. Logging starts by snapshotting the
 * send counter; stopping adds the difference to a total kept over all logging periods. The limit
 * check adds the current period's bytes and the proposed upload size to that total and compares
 * the sum with the cap. All methods are synchronized on the instance, because the snapshot and the
 * total are shared.
 */
package com.mitetia.mobileReplay.monitor;

import android.net.TrafficStats;
import android.os.Process;

import com.google.inject.Inject;
import com.google.inject.name.Named;

/**
 * Counts the bytes this app sends over mobile data while logging is on (between a mobile
 * connection and the next Wi-Fi one) and refuses uploads that would go past the cap of
 * dataUsageCapMb megabytes.
 */
public class MobileDataUsageMonitorImpl implements MobileDataUsageMonitor {

    private static final long BYTES_PER_MB = 1024L * 1024L;

    private final float dataUsageCapMb;
    private boolean logging;
    private long startBytes;
    private long usedBytes;

    @Inject
    public MobileDataUsageMonitorImpl(@Named("DATA_USAGE_CAP") float dataUsageCapMb) {
        this.dataUsageCapMb = dataUsageCapMb;
    }

    private static long sentBytes() {
        long bytes = TrafficStats.getUidTxBytes(Process.myUid());
        // TrafficStats reports UNSUPPORTED where per-uid counts are unavailable; it is read as 0,
        // so no usage is ever counted there.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    @Override
    public synchronized void startMobileDataLogging() {
        // Calling start twice keeps the first snapshot, so one logging period is counted once.
        if (!logging) {
            logging = true;
            startBytes = sentBytes();
        }
    }

    @Override
    public synchronized void stopMobileDataLogging() {
        if (logging) {
            // The clamp at 0 keeps a counter that went down between snapshots from reducing the
            // total.
            usedBytes += Math.max(0, sentBytes() - startBytes);
            logging = false;
        }
    }

    /**
     * Only counts while on mobile data; Wi-Fi uploads never exceed the limit.
     */
    @Override
    public synchronized boolean willExceedMobileDataLimit(long dataSize) {
        if (!logging) {
            return false;
        }
        long used = usedBytes + Math.max(0, sentBytes() - startBytes);
        // With a cap of 5 MB (5,242,880 bytes), 4,000,000 bytes used and a 1,300,000-byte upload,
        // the sum 5,300,000 is over the cap, so the upload is refused.
        return used + dataSize > dataUsageCapMb * BYTES_PER_MB;
    }
}
