package com.elvivik.android.fragment.cartwheel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.omniture.PageDataEvent;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Utility class that centralizes some of the cartwheel launch logic
 */
public class CartwheelLauncher {

    private static final String LOG_TAG = LogUtils.getLogTag(CartwheelLauncher.class);

    /**
     * Attempts to load cartwheel offer details in cartwheel app or Google Play Store, if the Cartwheel app isn't
     * installed, or the Cartwheel mobile web site if device Android OS version is below supported level.
     * 
     * @param context
     *            Cannot be null.
     * @param cartwheelItemDetails
     *            The cartwheel offer details from which to get the FacebookInfo. Can be null.
     * @param trackingPageType
     *            The tracking page type used for any Omniture reporting. If this is null, Omniture data will NOT be
     *            reported.
     */
    public static void showOfferInCartwheelAppOrLaunchPlayStore(final Context context,
            final CartwheelItemDetails cartwheelItemDetails, final String trackingPageType) {

        // uri stays null when the details or their FacebookInfo are missing. The launcher then
        // opens the app's main screen, or the mobile web home page, instead of a deep link.
        String uri = null;
        if (cartwheelItemDetails != null) {
            final CartwheelItemDetails.FacebookInfo facebookInfo = cartwheelItemDetails.getFacebookInfo();
            if (facebookInfo != null) {
                uri = facebookInfo.getFacebookURL();
            }
        }

        launchCartwheelAppOrShowPlayStore(context, uri, trackingPageType);
    }

    /**
     * Attempts to load the cartwheel app, if the Cartwheel app is installed, or the Cartwheel mobile web site if
     * device Android OS version is below supported level.
     * 
     * @param context
     *            Cannot be null.
     * @param trackingPageType
     *            The tracking page type used for any Omniture reporting. If this is null, Omniture data will NOT be
     *            reported.
     */
    public static void launchCartwheelAppOrShowPlayStore(final Context context, final String trackingPageType) {
        launchCartwheelAppOrShowPlayStore(context, null, trackingPageType);
    }

    /**
     * Attempts to load either cartwheel app or PlayStore (or the Cartwheel mobile web site if device Android OS
     * version is below supported level)
     * 
     * @param context
     *            Cannot be null
     * @param launchUrl
     *            The url to launch if Cartwheel app launches successfully or if running OS version that doesn't support
     *            Cartwheel, but supports a web fallback. Can be null.
     * @param trackingPageType
     *            The tracking page type used for any Omniture reporting. If this is null, Omniture data will NOT be
     *            reported.
     */
    public static void launchCartwheelAppOrShowPlayStore(final Context context, final String launchUrl,
            final String trackingPageType) {
        // Config is read on every call, so the minimum OS version always follows the current
        // config.
        final TargetConfig config = TargetApplication.getConfigManager().getConfig();

        //check os version before all else...if it doesn't support cartwheel, then use web fallback
        if (Build.VERSION.SDK_INT >= config.getCartwheel().getMinOsVersion()) {
            // tryLaunchingCartwheelApp repeats this OS check, and here it always passes. So false
            // can only mean the Cartwheel package is not installed.
            final boolean launched = tryLaunchingCartwheelApp(context, launchUrl);

            //track page view
            trackCartwheelUsage(trackingPageType, launched, false);

            // The Play Store is only offered on supported OS versions. Below the minimum, the web
            // fallback is used and the store is never opened.
            if (!launched) { //try Google store
                //show message for launching play store
                AccessibilityHelper.showAccessibilityToast(context, R.string.cartwheel_content_desc_open_play_store);
                showCartwheelInGooglePlayStore(context);
            }

        } else {
            //if not supported version...use web fallback. if the deep link is available, use that
            if (StringUtils.isNotBlank(launchUrl)) {
                // Both web branches report the "cartwheel web" page view; only the URL opened
                // differs.
                trackCartwheelUsage(trackingPageType, false, true);
                launchUri(context, launchUrl);
            } else { //use home page
                trackCartwheelUsage(trackingPageType, false, true);
                launchUri(context, config.getLinkUrls().getCartwheelMobileWebHomeUrl());
            }
        }
    }

    /**
     * @param context
     *            Cannot be null.
     * @param launchUrl
     *            The url to launch if Cartwheel app launches successfully or if running OS version that doesn't support
     *            Cartwheel, but supports a web fallback. Can be null.
     * @return True if launching was successful, False if Cartwheel application was not installed
     */
    public static boolean tryLaunchingCartwheelApp(final Context context, final String launchUrl) {
        // Stays false when the OS is below the configured minimum or the package lookup throws.
        boolean result = false;

        //check os code
        final TargetConfig config = TargetApplication.getConfigManager().getConfig();
        if (Build.VERSION.SDK_INT >= config.getCartwheel().getMinOsVersion()) {

            //check if in app
            final String packageName = context.getString(R.string.cartwheel_app_package);
            try {
                // Used purely as an installed check: the returned info is discarded, and a missing
                // package throws NameNotFoundException.
                context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) { // app not installed
                return result;
            }

            //show message for launching cartwheel app
            AccessibilityHelper.showAccessibilityToast(context, R.string.cartwheel_content_desc_open_cartwheel);

            //load intent to launch cartwheel app
            if (StringUtils.isNotBlank(launchUrl)) { //try deep link
                // A non-blank launchUrl is opened as a generic ACTION_VIEW intent, not one aimed
                // at the package. Whichever app handles that URI receives it.
                launchUri(context, launchUrl);
            } else {//try launching app
                //get intent to launch cartwheel app
                final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // NEW_TASK is required because context may be a non-Activity context, which cannot
                // start an activity without it.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }

            // True means a launch was started after the package was found, not that the target
            // screen confirmed opening.
            result = true;
        }

        return result;
    }

    /**
     * Launches the Intent with the specified URI
     */
    private static void launchUri(final Context context, final String uriStr) {
        Uri uri = Uri.parse(uriStr);

        //create intent to launch activity for deep link
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Same reason as the app launch: the caller's context may not be an Activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    /**
     * Launch the Play Store to the Cartwheel app's installation page.
     * 
     * @param context
     *            A valid context that can be used to start another activity
     */
    public static void showCartwheelInGooglePlayStore(Context context) {
        // play_store_uri is a format string; the Cartwheel package name is its single argument.
        Uri uri = Uri.parse(context.getString(R.string.play_store_uri, context.getString(R.string.cartwheel_app_package)));

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // A device without a store app shows a short toast instead of failing here.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {

            // No app store is available to handle the request.
            Toast.makeText(context, R.string.play_store_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches the Cartwheel promo video for the device
     * 
     * @param context
     *            Must not be null.
     */
    public static void launchCartwheelPromoVideo(final Context context) {
        // No NEW_TASK flag is added, so the context passed must be an Activity; the landing
        // fragment passes getActivity().
        final Uri uri = Uri.parse(TargetApplication.getConfigManager().getConfig().getLinkUrls()
                .getCartwheelVideoUrl());
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Reports Omniture usage data when Cartwheel related actions occur
     * 
     * @param trackingPageType
     *            The page type name.
     * @param launchedCartwheel
     *            True if the Cartwheel app was installed and launched.
     * @param reportCartwheelModWebPageView
     *            True to report the Cartwheel Mobile Web page view. False to report the download page view.
     *            This param is ignored if launchedCartwheel is true
     */
    private static void trackCartwheelUsage(final String trackingPageType, final boolean launchedCartwheel,
            final boolean reportCartwheelModWebPageView) {
        //check for existence of page tracking type. if null, don't track
        if (trackingPageType != null) {
            // Page name mapping: launched -> "cartwheel", web fallback -> "cartwheel web",
            // otherwise "download cartwheel".
            final String pageName = getTrackingPageName(launchedCartwheel, reportCartwheelModWebPageView);
            final PageData2 data = new PageData2(trackingPageType, pageName);
            final PageDataEvent pageEvent = new PageDataEvent(data);
            pageEvent.trackEvent();
        }
    }

    /**
     * @param launchedCartwheel
     *            True if the Cartwheel mobile app launched. False otherwise
     * @param reportCartwheelModWebPageView
     *            If launchedCartwheel is false, this param indicates if the Cartwheel mobile web site page view was
     *            loaded
     * @return The page name to report
     */
    private static String getTrackingPageName(final boolean launchedCartwheel,
            final boolean reportCartwheelModWebPageView) {
        //based on if the cartwheel app launched...if not, track based on
        //what action occurred
        final String pageName;
        // When launchedCartwheel is true, reportCartwheelModWebPageView has no effect.
        if (launchedCartwheel) {
            pageName = "cartwheel";
        } else if (reportCartwheelModWebPageView) {
            pageName = "cartwheel web";
        } else {
            pageName = "download cartwheel";
        }

        return pageName;
    }

    /**
     * Get the Cartwheel offer DPCIs from a compound loader result
     * 
     * @param loaderResult
     *            Cannot be null
     * @param offerDpcis
     *            The collection to populate with all of the DPCIs that have Cartwheel offers
     * @param allDpcis
     *            The optional collection to populate with all of the DPCIs that were returned by service. If null, no
     *            DPCIs will be populated in this collection.
     */
    public static void getOfferDpcis(LoaderResult<Map<String, CartwheelOfferSearchResult>> loaderResult,
            Collection<String> offerDpcis, Collection<String> allDpcis) {

        // getData() must be non-null. Every result's item id goes to allDpcis, but only results
        // with an existing offer go to offerDpcis. Ids are added as-is, so duplicates depend on
        // the collection type.
        for (CartwheelOfferSearchResult result : loaderResult.getData().values()) {
            String dpci = result.getItemId();
            if (result.isOfferExists()) {
                offerDpcis.add(dpci);
            }

            if (allDpcis != null) {
                allDpcis.add(dpci);
            }
        }
    }

    /**
     * Get the Cartwheel offer DPCIs from a compound loader result
     * 
     * @param loaderResult
     *            Cannot be null
     * @return The list of DPCIs that have cartwheel offers.
     */
    public static List<String> getOfferDpcis(LoaderResult<Map<String, CartwheelOfferSearchResult>> loaderResult) {
        List<String> results = new ArrayList<String>();
        // Passing null skips collecting the full id list.
        getOfferDpcis(loaderResult, results, null);
        return results;
    }
}
