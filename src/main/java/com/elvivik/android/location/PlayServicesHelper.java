/*
 * Checks whether Google Play Services can be used and, when it cannot, routes the problem to the
 * user: recoverable availability errors show the error dialog, and connection failures either
 * start the service's own resolution flow or fall back to the same dialog. Both dialog paths go
 * through showErrorDialog, which replaces any dialog already shown, each with its own request
 * code.
 */
package com.elvivik.android.location;

import android.content.IntentSender;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.LogUtils;

/**
 * Utility for checking Google Play Services availability.
 */
public class PlayServicesHelper {

    private static final String LOG_TAG = LogUtils.getLogTag(PlayServicesHelper.class);

    /**
     * Request codes returned with results, letting a caller tell an availability prompt (200) from
     * a connection-failure resolution (300).
     */
    public static final int REQUEST_CODE_AVAILABILITY = 200;
    public static final int REQUEST_CODE_CONNECTION_FAILURE = 300;

    public static void showErrorDialog(final int loServiceStatus,
                                       final FragmentManager fm,
                                       final int requestCode) {
        final PlayServicesErrorDialog fragment
                = PlayServicesErrorDialog.newInstance(loServiceStatus, requestCode);

        PlayServicesErrorDialog.showUnique(fm, fragment);
    }

    public static boolean isPlayServicesAvailable(final FragmentActivity activity) {
        // A null activity still runs the check but suppresses the dialog.
        return isPlayServicesAvailable(
                (activity != null) ? activity.getSupportFragmentManager() : null);
    }

    public static boolean isPlayServicesAvailable(final FragmentManager fragmentManager) {
        boolean availability = false;

        final int status
                = GooglePlayServicesUtil.isGooglePlayServicesAvailable(TargetApplication.getInstance());

        if (status != ConnectionResult.SUCCESS) {
            // A non-recoverable status or a null fragment manager returns false with no dialog.
            if (GooglePlayServicesUtil.isUserRecoverableError(status)
                && fragmentManager != null) {
                PlayServicesHelper.showErrorDialog(status, fragmentManager,
                                                   REQUEST_CODE_AVAILABILITY);
            }
        } else {
            availability = true;
        }

        return availability;
    }

    public static void handleConnectionFailure(final FragmentActivity activity,
                                               final ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                // The resolution result reaches the activity with request code 300; if sending
                // fails, only the message is logged and nothing is shown.
                result.startResolutionForResult(activity, REQUEST_CODE_CONNECTION_FAILURE);
            } catch (IntentSender.SendIntentException e) {
                LogUtils.LOGE(LOG_TAG, e.getMessage());
            }
        } else {
            // If no resolution is available, display an error dialog
            final FragmentManager manager = activity.getSupportFragmentManager();
            PlayServicesHelper.showErrorDialog(result.getErrorCode(), manager,
                                               REQUEST_CODE_CONNECTION_FAILURE);
        }
    }
}
