package com.elvivik.android.location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.LocationManager;
import android.text.format.DateUtils;

import com.google.android.gms.location.LocationRequest;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.List;

public class LocationUtils {

    /**
     * Check if the device has at least one location provider.
     *
     * @param context Context used to get the LocationManager.
     * @return Returns <code>boolean</code> indicating if the device has location services enabled.
     */
    public static boolean areLocationServicesEnabled(final Context context) {
        final LocationManager lm =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Only GPS and network providers are checked. If either is enabled, location counts as
        // enabled.
        final boolean gpsEnabled = isProviderEnabled(lm, LocationManager.GPS_PROVIDER);
        final boolean networkEnabled = isProviderEnabled(lm, LocationManager.NETWORK_PROVIDER);

        return gpsEnabled || networkEnabled;
    }

    private static boolean isProviderEnabled(final LocationManager manager, final String provider) {
        boolean enabled;

        try {
            // Any exception from the query counts as the provider being disabled.
            enabled = manager.isProviderEnabled(provider);
        } catch (Exception e) {
            enabled = false;
        }

        return enabled;
    }

    public static boolean isLocationSettingsSupported() {
        final Intent intent = getLocationSettingsIntent();
        final PackageManager packageManager = TargetApplication.getInstance().getPackageManager();

        // True only if some activity can handle the location settings intent. Check this before
        // starting the intent.
        return !packageManager.queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Returns an Intent that opens the device location settings.
     */
    public static Intent getLocationSettingsIntent() {
        return new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /**
     * Returns a <code>LocationRequest</code> with default options.
     *
     * @return The location request.
     */
    public static LocationRequest getLocationRequest() {
        final LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // One hour between updates.
        request.setInterval(DateUtils.HOUR_IN_MILLIS);

        return request;
    }

    /**
     * Returns a <code>LocationRequest</code> with options designed for an immediate one-time query.
     *
     * @return The location request.
     */
    public static LocationRequest getSingleLocationRequest() {
        final LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // One high-accuracy update, requested at once.
        request.setNumUpdates(1);
        request.setInterval(0);
        // If no fix arrives within 10000 ms, that is 10 seconds, the request expires.
        request.setExpirationDuration(10000L);

        return request;
    }

    public static String getBestMatch(final Context context, final List<Address> addresses) {
        String placeMatch = "";
        // The first address with a locality wins. Until then, the first valid postal code is kept.
        // For [postal "55401" only, locality "Minneapolis"] the result is "Minneapolis".
        for (Address address : addresses) {
            if (StringUtils.isValid(address.getLocality())) {
                placeMatch = address.getLocality();
                break;
            } else {
                placeMatch =
                        placeMatch.equals("") && StringUtils.isValid(address.getPostalCode())
                        ? address.getPostalCode()
                        : placeMatch;
            }
        }
        // An empty list, or no locality or postal code at all, yields the unknown_location string.
        if (!StringUtils.isValid(placeMatch)) {
            placeMatch = context.getString(R.string.unknown_location);
        }
        return placeMatch;
    }
}
