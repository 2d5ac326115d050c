/*
 * Answers two kinds of question: whether the running Android release is at least a given version,
 * and whether the device has a feature such as a large screen, camera, speech recognizer or
 * location service. It also runs an AsyncTask on the shared pool. The feature checks read the
 * Context passed in, and nothing is cached, so each call asks the platform again.
 */
package com.elvivik.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.speech.RecognizerIntent;

/**
 * Platform version and device capability checks.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean hasGingerbread() {
        // Each has-check uses >=, so it is true on that release and every later one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * A tablet is a device whose screen is in the large or xlarge size class.
     */
    public static boolean isTablet(final Context context) {
        // The mask keeps only the screen-size bits. Sizes are ordered small < normal < large <
        // xlarge, so >= large also covers xlarge.
        final int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasCamera(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * True when some installed activity handles speech recognition.
     */
    public static boolean isVoiceRecognitionSupported(final Context context) {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Passing flag 0 lists every matching activity; an empty list means no recognizer is
        // installed.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when the device has a location service.
     */
    public static boolean isLocationServicesSupported(final Context context) {
        // getSystemService gives null when there is no such service, and instanceof is false for
        // null.
        return context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager;
    }

    /**
     * Runs the task on the shared thread pool, so it does not wait behind other tasks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <Params, Progress, Result> void executeOnThreadPoolExecutor(
            final AsyncTask<Params, Progress, Result> task, final Params... params) {
        // executeOnExecutor exists only from Honeycomb on. @TargetApi only silences lint, so
        // callers must check hasHoneycomb first.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
