/*
 * Reports a checkout error as a link hit. The constructor stores the page suffix and the error
 * text, and track() later writes them into pageName and prop39.
 */
package com.elvivik.android.omniture.cart;

import com.talmetec.AnalyticsTracker;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.omniture.TrackingHelper;

/**
 * Tracking for Checkout Errors
 */
public class CheckoutErrorTracker extends TrackingHelper {
    private String mPage;
    private String mError;

    public CheckoutErrorTracker(String page, String error) {
        mPage = page;
        mError = error;
    }

    public final void track() {
        try {
            mOmniture = new AnalyticsTracker(TargetApplication.getInstance());
            addValues();
            // The page argument is appended to the checkout prefix. For example, "payment" gives
            // "android: checkout: payment", and a null page gives "android: checkout: null".
            mOmniture.pageName = "android: checkout: " + mPage;
            mOmniture.prop39 = mError;
            mOmniture.pev2 = "error tracking";
            mOmniture.trackLink(null, "o", mOmniture.pev2);
        } catch (Exception e) {
            // do nothing
        }
    }
}
