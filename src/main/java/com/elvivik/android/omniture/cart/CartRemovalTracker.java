/*
 * Sends a one-off link hit for removing an item from the cart. track() builds a fresh
 * AnalyticsTracker, applies the TrackingHelper defaults through addValues(), then sets the page,
 * products and event fields using the part number given to the constructor.
 */
package com.elvivik.android.omniture.cart;

import com.talmetec.AnalyticsTracker;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.omniture.TrackingHelper;

/**
 * Tracking for Item Removal from Cart
 */

public class CartRemovalTracker extends TrackingHelper {
    private String mItemPartNumber;

	public CartRemovalTracker(String itemPartNumber) {
		mItemPartNumber = itemPartNumber;
	}

    public final void track() {
    	// An Exception thrown anywhere in building or sending the hit is caught here, so it does
    	// not reach the caller.
    	try {
	        mOmniture = new AnalyticsTracker(TargetApplication.getInstance());
	        addValues();
	        mOmniture.pageName = "android: checkout: shopping cart";
	        // The part number is sent as the products value exactly as passed, without any
	        // formatting.
	        mOmniture.products = mItemPartNumber;
	        mOmniture.events = "scRemove";
	        mOmniture.pe = "lnk_o";
	        mOmniture.pev2 = "cart removal";
	        mOmniture.trackLink(null, "o", mOmniture.pev2);
    	} catch (Exception e) {
    		// continue
    	}
    }
}
