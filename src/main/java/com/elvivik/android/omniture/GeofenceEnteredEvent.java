/*
 * Reports entering a store geofence under page name "store geofence entered", with a null channel.
 */
package com.elvivik.android.omniture;

public class GeofenceEnteredEvent extends GeofenceTrackEvent {
    @Override
    protected String getPageName() {
        return "store geofence entered";
    }

    @Override
    protected String getChannel() {
        return null;
    }
}
