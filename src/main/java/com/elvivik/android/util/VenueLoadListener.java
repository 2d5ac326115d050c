package com.elvivik.android.util;

import com.torreria.android.api.PIMapVenue;
import com.torreria.android.api.PIMapsAccessor.FailureReason;

/**
 * Listens for {@link PIMapVenue} load success and failure
 *
 */
public interface VenueLoadListener {

    /**
     * Called when venue load is complete
     * 
     * @param venue - the map venue
     */
    void onVenueLoaded(PIMapVenue venue);
    
    /**
     * Called when venue load fails
     * 
     * @param failureReason - the failure reason
     * @param t - the throwable, if any
     */
    void onVenueLoadFailed(FailureReason failureReason, Throwable t);
}
