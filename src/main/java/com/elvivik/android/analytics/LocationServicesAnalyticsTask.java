/*
 * General analytics task of type "LocationService" whose single custom-data entry reports whether
 * location services are enabled.
 */
package com.elvivik.android.analytics;

import android.util.Pair;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.location.LocationUtils;

class LocationServicesAnalyticsTask extends GeneralAnalyticsTask {

    public LocationServicesAnalyticsTask(String storeId) {
        super("LocationService", storeId);
    }
    
    /**
     * The check runs when the task builds its custom data in the background, and the flag becomes
     * the string "true" or "false".
     */
    @Override
    protected Pair<String, String>[] getCustDataEntries() {
        return new Pair[] {Pair.create("locationServicesEnabled", String.valueOf(LocationUtils.areLocationServicesEnabled(TargetApplication.getInstance())))};
    }

}
