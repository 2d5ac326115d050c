/*
 * Builds a MAP_ZONE_VIEW_ANALYTICS URL; its preparation step only delegates to the inherited
 * addProximityDataIfAvailable.
 */
package com.torreria.net.url;

import com.torreria.net.EndpointType;

public class MapViewAnalyticsURLBuilder extends URLBuilder {

    public MapViewAnalyticsURLBuilder() {
        super(EndpointType.MAP_ZONE_VIEW_ANALYTICS, null);
    }

    @Override
    public void onPrepareURL() {
        addProximityDataIfAvailable();
    }
}
