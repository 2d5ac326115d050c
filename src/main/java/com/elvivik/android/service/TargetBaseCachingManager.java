package com.elvivik.android.service;

import android.content.Context;

import com.elvivik.android.util.LogUtils;

import java.util.Date;

/**
 * Base for caches rebuilt on demand. Data older than getMaxCachingTimeAllowed is reloaded, and a
 * cache that has never loaded retries with a doubling back-off.
 */
public abstract class TargetBaseCachingManager {
    private static final String TAG = LogUtils.getLogTag(TargetBaseCachingManager.class);


    protected Context mContext;
    private Date lastGenerated;
    private int mDecayFactor = 1;
    private Date mLastAttemptedReload;

    public TargetBaseCachingManager(Context theContext) {
        this.mContext = theContext;
    }

    /**
     * Loads the cache if it's time to refresh
     * 
     * @return success?
     */
    public boolean reload() {
        // Also true when nothing was due, so true means "no failed attempt", not "reloaded".
        boolean shouldReturnSuccess = true;
        // if it's time to rebuild, then rebuild.
        if (isTimeToRebuild()) {

            // Stamped before forceReload so that a failure leaves it set. isTimeToRebuild reads it
            // to apply the back-off.
            mLastAttemptedReload = new Date();
            // do the actual rebuild!
            boolean success = forceReload();
            if (success) {
                // if successful, set the lastgenerated date!
                lastGenerated = new Date();
                // wipe the mLastAttemptedReload
                mLastAttemptedReload = null;
                mDecayFactor = 1;
                LogUtils.LOGD(TAG, "Loading new " + getDebugDescription() + " at:" + lastGenerated);
            } else {
                shouldReturnSuccess = false;
            }
        }

        return shouldReturnSuccess;
    }

    private boolean isTimeToRebuild() {
        boolean shouldRebuild = true;

        // cache has not been created
        if (lastGenerated == null) {
            LogUtils.LOGD(TAG, "isTimeToRebuild: lastGenerated " + getDebugDescription() + " not created");

            // we've previously attempted to and failed at loading everything
            if (mLastAttemptedReload != null) {
                shouldRebuild = shouldTryToReloadAfterFailure();
            }
        } else {
            // if the time is bigger than our allowed caching time,
            // then we should rebuild it.
            long time = lastGenerated.getTime() + getMaxCachingTimeAllowed();
            long now = new Date().getTime();
            LogUtils.LOGD(TAG, "isTimeToRebuild: time = " + time + " now = " + now);
            // Rebuild only once now is strictly past lastGenerated + max age; equal still counts
            // as fresh. Back-off only applies while lastGenerated is null, so an expired cache
            // that fails to reload is retried on every call.
            shouldRebuild = (!(time >= now));

        }

        return shouldRebuild;

    }

    /**
     * The wait after a failure is min(60 s × decay, half the max age). Example with a 10-minute
     * max age: a failure at T waits 60 s. The retry doubles decay to 2, so the next failure waits
     * 120 s, then 240 s. From decay 8 on, the 5-minute half-age cap applies. Decay returns to 1
     * only after a success.
     */
    private boolean shouldTryToReloadAfterFailure() {
        boolean shouldTryToReloadAfterFailure = true;
        if (mLastAttemptedReload == null) {
            LogUtils.LOGWTF(TAG,
                    "shouldTryToReloadAfterFailure: lastAttemptedReload not created. This should never happen.");
        } else {
            // half of the allowed caching time after the last attempt
            long timeToRetry = mLastAttemptedReload.getTime() + (getMaxCachingTimeAllowed() / 2);
            // one minute times the decay factor after the last attempt
            long reloadTime = (mLastAttemptedReload.getTime() + (60000 * mDecayFactor));
            long now = new Date().getTime();
            LogUtils.LOGD(TAG, "shouldTryToReloadAfterFailure: time = " + reloadTime + " now = " + now
                    + " decayFactor = " + mDecayFactor);

            // Decay doubles when the retry is granted, not when it fails.
            if (reloadTime < now) {
                // the back-off period has passed: reload and
                // double the back-off for the next failure.
                mDecayFactor = mDecayFactor * 2;
            } else {
                // still within the back-off period:
                // retry only if we are over half way to the next refresh interval.
                shouldTryToReloadAfterFailure = (!(timeToRetry >= now));
            }
        }

        return shouldTryToReloadAfterFailure;
    }

    /**
     * Determines if a cache is loaded
     * 
     * @return cache loaded
     */
    protected abstract boolean isCacheLoaded();

    /**
     * Forces a reload of the cache
     * 
     * @return success
     */
    protected abstract boolean forceReload();

    /**
     * Gets the maximum time that it is allowed to cache the data
     * (after that we should refresh)
     * 
     * @return the maximum caching time allowed (milliseconds)
     */
    protected abstract long getMaxCachingTimeAllowed();


    /**
     * Grabs an appropriate string for description of the service
     * Should be used mostly for logging.
     * @return the debug description of this caching manager
     */
    protected abstract String getDebugDescription();


}
