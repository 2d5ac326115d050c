/*
 * Orders ReplaySession objects by ascending timestamp, so sorting with it puts the oldest session
 * first.
 */
package com.mitetia.mobileReplay.monitor;

import com.mitetia.mobileReplay.event.ReplaySession;

import java.util.Comparator;

/**
 * Simple helper class to compare two ReplaySessions using their timestamp field.
 *
 */
public class TimestampComparator implements Comparator<ReplaySession> {
    final UsageTrackerImpl usageTrackerImpl;

    public TimestampComparator(UsageTrackerImpl usageTrackerImpl) {
        this.usageTrackerImpl = usageTrackerImpl;
    }

    @Override
    public int compare(ReplaySession sess1, ReplaySession sess2) {
        // Comparing rather than subtracting keeps the result at -1, 0 or 1 however far apart the
        // timestamps are; equal timestamps give 0, which leaves their order to the sort.
        int result = 0;
        if (sess1.getTimestamp() > sess2.getTimestamp()) {
            result = 1;
        } else if (sess1.getTimestamp() < sess2.getTimestamp()) {
            result = -1;
        }
        return result;
    }
}
