/*
 * Builds a VENUE_PROXIMITY_ANALYTICS URL from a location and an optional closest venue or store.
 * The public fields can be changed after construction. onPrepareURL copies them into the inherited
 * parameters map, so they must be set before it runs.
 */
package com.torreria.net.url;

import android.location.Location;
import android.util.Log;

import com.torreria.net.EndpointType;
import com.torreria.utils.ParameterCheck;

public class VenueProximityAnalyticsURLBuilder extends URLBuilder {
    private static final String TAG = VenueProximityAnalyticsURLBuilder.class.getSimpleName();

    public Location location;
    public String closestVenueUUID;
    public String closestStoreID;

    private static final String PARAM_LOCATION = "location";
    private static final String PARAM_ACCURACY = "accuracy";
    private static final String PARAM_VENUE = "venue";
    private static final String PARAM_STOREID = "storeId";

    public VenueProximityAnalyticsURLBuilder(Location location) {
        super(EndpointType.VENUE_PROXIMITY_ANALYTICS, null);
        this.location = location;
    }

    @Override
    public void onPrepareURL() {
        if(location != null){
            // Sends the position as one "latitude,longitude" value, for example 51.5,-0.12, with
            // accuracy as a separate parameter.
            parameters.put(PARAM_LOCATION, location.getLatitude() + "," + location.getLongitude());
            parameters.put(PARAM_ACCURACY, String.valueOf(location.getAccuracy()));
        } else {
            Log.e(TAG, "Location is null. Analytic request may fail");
        }

        // The venue UUID takes priority over the store ID. At most one of them is sent, and
        // neither is sent when both are null or empty.
        if(!ParameterCheck.isNullOrEmpty(closestVenueUUID)){
            parameters.put(PARAM_VENUE, closestVenueUUID);
        } else if(!ParameterCheck.isNullOrEmpty(closestStoreID)){
            parameters.put(PARAM_STOREID, closestStoreID);
        }
    }
}
