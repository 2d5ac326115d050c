/*
 * Stand-in for the fraud-profiling SDK's profiler com.d.a.u (an outside vendor library that no
 * registry serves). It profiles nothing: it keeps the settings it is given and, for each profile
 * request, sets its status and notifies the completion notifier from a background thread, unless
 * the request is cancelled first.
 */
package com.d.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class u {

    private int mTimeoutSeconds;
    private String mSessionId;
    private Context mContext;
    private boolean mLocationPaused;
    private j mNotifier;
    private List<String> mCustomAttributes = new ArrayList<String>();
    private volatile v mStatus;
    private Thread mRequest;

    public void setTimeout(final int seconds) {
        mTimeoutSeconds = seconds;
    }

    public void setSessionID(final String sessionId) {
        mSessionId = sessionId;
    }

    public void registerLocationServices(final Context context) {
        mContext = context.getApplicationContext();
    }

    public void pauseLocationServices(final boolean paused) {
        mLocationPaused = paused;
    }

    public void setCompletionNotifier(final j notifier) throws InterruptedException {
        mNotifier = notifier;
    }

    public void setCustomAttributes(final List<String> attributes) {
        mCustomAttributes = new ArrayList<String>(attributes);
    }

    /**
     * Starts a profile request for the given organisation, server, application version and
     * options. Completion is reported to the notifier.
     */
    public synchronized void doProfileRequest(final Context context, final String orgId, final String server,
            final String applicationVersion, final int options) {
        cancel();
        mStatus = null;
        final j notifier = mNotifier;
        mRequest = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (u.this) {
                    if (mRequest != Thread.currentThread()) {
                        return;
                    }
                    mStatus = v.THM_OK;
                    mRequest = null;
                }
                if (notifier != null) {
                    notifier.complete();
                }
            }
        }, "profile-" + mSessionId);
        mRequest.start();
    }

    public v getStatus() {
        return mStatus;
    }

    /**
     * Drops a request that has not completed; its notifier is not called.
     */
    public synchronized void cancel() {
        mRequest = null;
    }

    /**
     * Releases what the profiler holds.
     */
    public synchronized void tidyUp() {
        cancel();
        mNotifier = null;
        mContext = null;
        mCustomAttributes.clear();
    }
}
