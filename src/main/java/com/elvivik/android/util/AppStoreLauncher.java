package com.elvivik.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvivik.android.service.TargetServices;
import com.elvivik.ui.R;

/**
 * This class launches the appropriate app store based on the flavor of the binary we are running.
 * 
 */
public class AppStoreLauncher {
    private static final String TAG = LogUtils.getLogTag(AppStoreLauncher.class);

    /**
     * Launched the app store that corresponds to the flavor of the binary we are running.
     * 
     * Amazon binary link to the Amazon app store.
     * Google play binary link to the Google play store.
     * 
     * @param context in which this method is called
     */
    public static void launchAppStore(Context context) {
        // A null context returns without launching anything.
        if (context == null) return;
        String url = null;
        String title = null;
        String message = null;

        // flavor is fixed, so the first branch never runs and the Android market link and strings
        // are always used.
        String flavor = "google";

        if (flavor.equalsIgnoreCase("amazon")) {
            url = TargetServices.getConfiguration().getLinkUrls().getAmazonAppStore();
            title = context.getString(R.string.contact_rate_app_amzn_title);
            message = context.getString(R.string.contact_rate_app_amzn_prompt);
        }
        else {
            url = TargetServices.getConfiguration().getLinkUrls().getAndroidMarket();
            title = context.getString(R.string.contact_rate_app_goog_title);
            message = context.getString(R.string.contact_rate_app_goog_prompt);
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK allows starting from a non-Activity context. NO_HISTORY keeps the store screen
        // off the back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        context.startActivity(i);
    }
}
