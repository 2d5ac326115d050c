/*
 * Tracks the checkout step started from the shopping cart. The constructor stores the cart lines
 * and queues scCheckout. During the base trackEvent, addValues formats the lines into the
 * tracker's products string, addEvars adds the current-store flag and sign-in state, and addProps
 * adds the checkout page props.
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.omniture.BaseTrackEvent;
import com.elvivik.android.omniture.CartValueFormatter;

import java.util.List;

public class CheckoutEvent extends BaseTrackEvent {
	
	/**
	 * The page name to use for omniture tracking with
	 */
	private static final String PAGE_NAME = "android: shopping cart: checkout";
	
	/**
	 * Stays false, and so is tracked as "no" in eVar18, unless setHasCurrentStore is called before
	 * trackEvent.
	 */
	private boolean mHasCurrentStore = false;
	private List<TrackCartProducts> mCartProducts;

    public CheckoutEvent(List<TrackCartProducts> cartProducts) {
    	mCartProducts = cartProducts;
    	addEvent("scCheckout");
    }
    
    /**
     * Sets whether the user has a current store, tracked as "yes" or "no"
     * @param hasCurrentStore true indicates that they do
     * */
    public void setHasCurrentStore(boolean hasCurrentStore) {
    	mHasCurrentStore = hasCurrentStore;
    }
    
	@Override
	protected String getPageName() {

		return PAGE_NAME;
	}
	
	@Override
	protected String getChannel() {

    	return "android: checkout";
	}

    @Override
    protected void addValues() {
        super.addValues();
        
        // A null cart list leaves products unset instead of passing null to the formatter.
        if (mCartProducts != null) {
        	mOmniture.products = CartValueFormatter.parseProducts(mCartProducts);
        }
    }
    
	@Override
	protected void addEvars() {

		super.addEvars();
		
		mOmniture.eVar18 = mHasCurrentStore?"yes":"no";
		
		// Signed-in users are reported as "registered", others as "guest".
		if (AuthHolder.isSignedIn()) {
			mOmniture.eVar57 = "registered";
		} else {
			mOmniture.eVar57 = "guest";
		}
	}
	
	@Override
	protected void addProps() {

		super.addProps();

        mOmniture.prop1 = "checkout";
        mOmniture.prop2 = PAGE_NAME;
        mOmniture.prop3 = PAGE_NAME;
        mOmniture.prop11 = PAGE_NAME;
        mOmniture.prop12 = "shopping cart: checkout";
        
		if (AuthHolder.isSignedIn()) {
			mOmniture.prop57 = "registered";
		} else {
			mOmniture.prop57 = "guest";
		}
	}
}
