/*
 * Builds the analytics hit for the pickup option of the checkout shipping step. The constructor
 * registers event7, and only addProps adds fields beyond what the superclass sets, placing the
 * page under the shipping section.
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.omniture.BaseTrackEvent;

/**
 * Event for the Pickup Shipping Page of Checkout.
 */
public class PickupShippingPage extends BaseTrackEvent {
	private static final String PAGE_NAME = "android: checkout: shipping: flexible fulfillment pickup";
	
	public PickupShippingPage() {
		this.addEvent("event7");
	}

	 /**
     * Returns the page name for this page.
     */
    @Override
    protected String getPageName() {
        return PAGE_NAME;
    }
    
    /**
     * Returns the channel for this page.
     */
    @Override
    protected String getChannel() {
        return "android: checkout";
    }
   
    @Override
    protected void addValues() {
        // addValues and addEvars only defer to the superclass, so this page sends no cart
        // products, subtotal or sign-in state.
        super.addValues();
    	}
    
    @Override
    protected void addEvars() {
        super.addEvars();
    }

    @Override
    protected void addProps() {
        super.addProps();
        mOmniture.prop1 = "checkout";
        // prop2 names the parent shipping page, while prop3 and prop11 hold this page's full
        // pickup name.
        mOmniture.prop2 = "android: checkout: shipping";
        mOmniture.prop3 = PAGE_NAME;
        mOmniture.prop11 = PAGE_NAME;
        mOmniture.prop12 = "checkout: shipping: flexible fulfillment pickup";
    }
}
