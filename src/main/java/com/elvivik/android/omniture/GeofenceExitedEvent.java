/*
 * Reports leaving a store geofence under page name "store geofence exited", with a null channel.
 */
package com.elvivik.android.omniture;

public class GeofenceExitedEvent extends GeofenceTrackEvent {
    @Override
    protected String getPageName() {
        return "store geofence exited";
    }

    @Override
    protected String getChannel() {
        return null;
    }
}
