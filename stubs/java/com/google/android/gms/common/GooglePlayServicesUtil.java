/*
 * Stand-in for Google Play Services' GooglePlayServicesUtil (com.google.android.gms, which no
 * registry serves here). The stand-in services are part of the app, so they are always available
 * and no error can be resolved by the user; an error still gets a plain dialog that names it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(final Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(final int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(final int errorCode, final Activity activity, final int requestCode) {
        // This builds a dialog even for SUCCESS, where Google's method returns null.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
