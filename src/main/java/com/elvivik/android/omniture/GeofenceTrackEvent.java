/*
 * Abstract tracking event with two private geofence page-name constants and no behaviour of its
 * own.
 */
package com.elvivik.android.omniture;

public abstract class GeofenceTrackEvent extends BaseTrackEvent implements PageConstants{
	private static final String PAGE_GEOFENCE_ENTERED = "store geofence entered";
	private static final String PAGE_GEOFENCE_EXITED = "store geofence exited";
}
