/*
 * Declares a single lookup that yields a TrackProductParcel for a given search term.
 */
package com.elvivik.android.omniture;

public interface ProductTrackingDataProvider {
	public TrackProductParcel getTrackingData(String searchTerm); 
}
