package com.torreria.nav;

import java.util.List;

/**
 * Base class for route responses that resolve waypoint creators by key.
 */
abstract class BaseRouteResponse {
    //------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------

    protected List<? extends WaypointCreator> mKeyToWaypointCreator;

    //------------------------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------------------------

    protected BaseRouteResponse (List<? extends WaypointCreator> keyToWaypointCreator) {
        mKeyToWaypointCreator = keyToWaypointCreator;
    }

    /**
     * Returns waypoint creator by its key, which is an index into the waypoint creator list.
     */
    @SuppressWarnings("unchecked")
    protected <T extends WaypointCreator> T getCreatorFromKey (String customDestinationKey) {
        // The key must be a decimal index string. A non-numeric key throws NumberFormatException
        // and an out-of-range index throws IndexOutOfBoundsException, so only a null entry reaches
        // the check below.
        WaypointCreator creator = mKeyToWaypointCreator.get(Integer.parseInt(customDestinationKey));
        if (creator == null) {
            throw new IllegalStateException("Seems like underlying waypoint list has been changed. " +
                                                    "Cannot proceed");
        }
        // Unchecked cast: if the caller's T differs from the stored creator's type,
        // ClassCastException surfaces at the caller's assignment.
        return (T) creator;
    }
}
