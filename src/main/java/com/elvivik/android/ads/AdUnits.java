package com.elvivik.android.ads;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.elvivik.android.util.DebugSettings;
import com.elvivik.android.util.StringUtils;

/**
 * Builds full ad unit ids from one fixed network prefix, and supplies the ad sizes and the
 * test-device setup used for ad requests.
 */
public class AdUnits {
    /** Whether to use test ad units or not. */
    public static final boolean USE_TEST_ADS = false;

    /** The network id of the account that contains the app's ad units. */
    private static final String TARGET_AD_UNIT_NETWORK_ID = "/YOUR_NETWORK_ID";
    /** The prefix in every production ad unit id. */
    private static final String TARGET_AD_UNIT_ID_PREFIX = TARGET_AD_UNIT_NETWORK_ID + "/YOUR_AD_UNIT";
    /** The ad unit path extension for the search feature. */
    public static final String SEARCH_AD_UNIT_PATH = "search";

    /** The column separator for Google ad units in the Google account. */
    public static final String AD_UNIT_SEPARATOR = "/";

    /** All of the sizes supported for all ad units. */
    public static final AdSize[] TARGET_AD_SIZES = {
        new AdSize(320, 54), new AdSize(300, 75), new AdSize(300, 100), new AdSize(300, 150),
        new AdSize(300, 50)
    };

    /**
     * Add used test device id's, as well as the Google emulator id
     * to the PublisherAdRequest, using the Builder.
     *
     * @param builder
     *            the PublisherAdRequest.Builder
     */
    public static void addTestDevices(PublisherAdRequest.Builder builder) {
        String id = DebugSettings.getTestDevice();

        // If we have a test device, include it in the ad request
        if (StringUtils.isValid(id)) {
            // Only an id that StringUtils.isValid accepts is added; the emulator id below is added
            // in every case.
            builder.addTestDevice(id);
        }

        // Add devices to use the reserved Google emulator id
        builder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
    }

    /**
     * Returns the adUnitId relative to the Ad Unit Id Prefix.
     *
     * @param adUnitId
     *            the ad unit path specific to the ad page from the native app
     * @return adUnitId the Ad Unit Id relative to the Ad Unit Id Prefix
     */
    public static String getRelativeAdUnitId(String adUnitId) {
        // An empty path returns the bare prefix, with no trailing separator.
        if (StringUtils.isEmpty(adUnitId)) {
            return TARGET_AD_UNIT_ID_PREFIX;
        }
        // A separator is added only when the path lacks one, so "search" and "/search" both give
        // the prefix, one "/", then "search".
        String slash = (adUnitId.startsWith(AD_UNIT_SEPARATOR)) ? "" : AD_UNIT_SEPARATOR;
        return TARGET_AD_UNIT_ID_PREFIX + slash + adUnitId;
    }

}
