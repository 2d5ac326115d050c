/*
 * Sends a link hit for a cart update made on the shopping cart page. track() creates a new
 * AnalyticsTracker, applies the addValues() defaults, sets the cart-update props, the eVar and
 * event66, and then sends the hit with pev2 as the link name.
 */
package com.elvivik.android.omniture.cart;

import com.talmetec.AnalyticsTracker;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.omniture.TrackingHelper;

/**
 * Tracking for Updating Items in Cart
 */

public class CartUpdateTracker extends TrackingHelper {

    public final void track() {
    	try {
	        mOmniture = new AnalyticsTracker(TargetApplication.getInstance());
	        // The fields below are assigned after addValues(), so they replace any of the same
	        // fields that it sets.
	        addValues();
	        mOmniture.pageName = "android: checkout: shopping cart";
	        mOmniture.prop53 = "cart update";
	        mOmniture.prop54 = "android: checkout: shopping cart";
	        mOmniture.eVar53 = "cart update";
	        mOmniture.events = "event66";
	        mOmniture.pe = "lnk_o";
	        mOmniture.pev2 = "cart update";
	        mOmniture.trackLink(null, "o", mOmniture.pev2);
    	} catch (Exception e) {
    		// continue
    	}
    }
}
