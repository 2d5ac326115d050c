package com.torreria.android.api;

import com.torreria.net.EndpointType;
import com.torreria.net.url.URLBuilder;

/**
 * Builds the URL for the LibAnalyticsRequestor object.
 */
public class LibAnalyticsURLBuilder extends URLBuilder {

    public LibAnalyticsURLBuilder() {
        super(EndpointType.INITIALIZE, null);
    }

    /**
     * Left empty because the URL needs nothing beyond the INITIALIZE endpoint settings.
     */
    @Override
    public void onPrepareURL() {   }
}
