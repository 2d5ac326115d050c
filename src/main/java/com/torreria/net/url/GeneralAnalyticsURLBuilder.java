/*
 * Builds a GENERAL-endpoint URL; its preparation step only calls the inherited
 * addProximityDataIfAvailable.
 */
package com.torreria.net.url;

import com.torreria.net.EndpointType;

public class GeneralAnalyticsURLBuilder extends URLBuilder {

    public GeneralAnalyticsURLBuilder() {
        super(EndpointType.GENERAL, null);
    }

    @Override
    public void onPrepareURL() {
        addProximityDataIfAvailable();
    }

}
