package com.elvivik.android.omniture.cart;

import com.talmetec.AnalyticsTracker;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.omniture.TrackingHelper;

/**
 * Tracking for Removing a Gift Card from Payment Page
 */
public class RemoveGiftCardTracker extends TrackingHelper {

    /**
     * Link hit with the addValues() settings and no pageName. Exceptions are dropped, so the caller
     * is unaffected.
     */
    public final void track() {
        try {
            mOmniture = new AnalyticsTracker(TargetApplication.getInstance());
            addValues();
            mOmniture.prop53 = "remove gift card";
            mOmniture.eVar53 = "remove gift card";
            // prop54 names the page where the link was used. prop53, eVar53 and the link name
            // share one label.
            mOmniture.prop54 = "android: shopping cart: checkout: payment";
            mOmniture.events = "event66";
            mOmniture.trackLink(null, "o", "remove gift card");
        } catch (Exception e) {
            // continue
        }
    }
}
