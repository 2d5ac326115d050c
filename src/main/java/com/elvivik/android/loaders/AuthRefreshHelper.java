package com.elvivik.android.loaders;

import static com.elvivik.android.util.LogUtils.LOGD;
import static com.elvivik.android.util.LogUtils.LOGW;

import android.util.Pair;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.service.AccountServices;
import com.elvivik.android.service.TargetConfigManager;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.util.LogUtils;

import java.util.Date;

/**
 * Common code for checking to see if we need to refresh a session token.
 *
 */
public class AuthRefreshHelper {
    private static final String TAG = LogUtils.getLogTag(AuthRefreshHelper.class);

    /** Number of minutes to wait before doing any auth checking after the last check */
    public static final long AUTH_CHECK_INTERVAL_MINUTES = 5;

    /** One minute in millis */
    private static final long ONE_MINUTE = 1000 * 60;

    /**
     * Earliest time at which the next auth check is allowed.
     */
    private static Date mNextTimeForAuthCheck;

    /**
     * If signed in, will see if it is time for a check and that a refresh
     * token is available. If that all happens and the auth has expired, then will
     * refresh the auth.
     */
    public static synchronized void checkAuthIfNecessary() {

        // Everything here runs under the class lock, including the refresh call, so concurrent
        // callers wait until it finishes.
        if (AuthHolder.isSignedIn()) {
            Date now = new Date();

            // This call moves the next check time forward even when no refresh follows. For
            // example, a session without a refresh token is not re-examined for five minutes.
            if (isTimeForAuthCheck(now)) {

                // Only need to refresh if we have a refresh token to use
                if (AuthHolder.getAuth().getRefreshToken() != null) {

                    if (isTimeForRefresh(now)) {
                        refreshAuth();
                    }
                }
            }
        }
    }

    /**
     * Resets the next time that auth needs to be checked, so the next call will check it.
     */
    public static synchronized void resetNextTimeForAuthCheck() {
        // Called after a successful refresh so the following call checks again immediately.
        mNextTimeForAuthCheck = null;
    }

    private static void refreshAuth() {
        try {
            final Auth existingAuth = AuthHolder.getAuth();

            LOGD(TAG, "Refreshing auth using refresh token...");

            Pair<Auth, Date> result = AccountServices.refreshAuthToken(existingAuth
                    .getRefreshToken());
            final Auth refreshedAuth = result.first;

            if (refreshedAuth != null) {
                // The stored auth is replaced only when a refreshed auth comes back. On failure
                // the old auth stays, and the next try waits out the check interval.
                AuthHolder.setAuth( existingAuth.mergeWithRefreshedAuth(refreshedAuth), result.second);
                resetNextTimeForAuthCheck();
            }
        } catch (AppException e) {
            // The failure is only logged; callers are not told that the refresh failed.
            LOGW(TAG, "Unable to refresh auth", e);
        }
    }

    /**
     * Returns true if enough time has passed after the last check so another check of auth
     * is allowed. Will update the next check time if this check is allowed.
     *
     * @param now the current time.
     * @return true if a check should be performed.
     */
    private static boolean isTimeForAuthCheck(final Date now) {
        boolean allowCheck;
        // The comparison is strict: after a check at time t the next one is allowed only after t +
        // 300,000 ms, so a call at exactly that instant is refused.
        if (mNextTimeForAuthCheck == null || now.getTime() > mNextTimeForAuthCheck.getTime()) {
            allowCheck = true;
        } else {
            allowCheck = false;
        }

        if (allowCheck) {
           // Update the next check time so that it happens the check interval from now.
           mNextTimeForAuthCheck = new Date(now.getTime() +
        		   AUTH_CHECK_INTERVAL_MINUTES * ONE_MINUTE);
        }

        return allowCheck;
    }

    private static boolean isTimeForRefresh(final Date now) {
        return AuthHolder.isExpiredOn(now);
    }

    /**
     * Gets the auth refresh interval in minutes from the config. If it cannot grab the config, it
     * will return 0.
     *
     * @return refresh interval
     */
    @SuppressWarnings("unused")
    private static long getAuthRefreshIntervalFromConfig() {
        long refreshInterval = 0;

        TargetConfigManager cm = TargetApplication.getConfigManager();
        if (cm != null) {
            TargetConfig config = cm.getConfig();
            if (config != null) {
                refreshInterval = config.getAccount().getAuthRefreshIntervalMinutes();
            }
        }

        return refreshInterval;
    }
}
