package com.elvivik.android.omniture.cart;

import com.talmetec.AnalyticsTracker;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.omniture.TrackingHelper;

/**
 * Tracking for Contact information e-mail selection
 *
 */
public class ContactInfoEmailTracker extends TrackingHelper {

    /**
     * Sends a link hit with the addValues() settings. The event is written straight into events
     * instead of going through addEvent. Exceptions are dropped.
     */
    public final void track() {
        try {
            mOmniture = new AnalyticsTracker(TargetApplication.getInstance());
            addValues();
            mOmniture.prop53 = "contact information e-mail";
            mOmniture.eVar53 = "contact information e-mail";
            // prop54 names the page where the link was used. prop53, eVar53 and the link name
            // share one label.
            mOmniture.prop54 = "android: shopping cart: checkout: order review";
            mOmniture.events = "event66";
            mOmniture.trackLink(null, "o", "contact information e-mail");
        } catch (Exception e) {
            // continue
        }
    }
}
