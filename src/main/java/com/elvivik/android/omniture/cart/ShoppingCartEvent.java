/*
 * Tracks the shopping cart page. The constructor stores the cart lines and queues its events. The
 * base trackEvent then formats the lines into the products string in addValues, and adds the
 * current-store flag and sign-in state as evars and props, the same way the checkout events do.
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.omniture.BaseTrackEvent;
import com.elvivik.android.omniture.CartValueFormatter;

import java.util.List;

public class ShoppingCartEvent extends BaseTrackEvent {
	
	/**
	 * The page name to use for omniture tracking with
	 */
	private static final String PAGE_NAME = "android: checkout: shopping cart";

	private boolean mHasCurrentStore = false;
	private List<TrackCartProducts> mCartProducts;

    /**
     * Events queue in call order: with isCartInventoryEmpty true the list becomes
     * "event4,scView,scOpen", otherwise "event4,scView"; any additional events added later follow
     * these.
     */
    public ShoppingCartEvent(List<TrackCartProducts> cartProducts, boolean isCartInventoryEmpty) {
    	mCartProducts = cartProducts;
    	addEvent("event4");
		addEvent("scView");
    	if (isCartInventoryEmpty) {
			addEvent("scOpen");
		}
    }
    
    /**
     * Sets whether the user has a current store, tracked as "yes" or "no"
     * @param hasCurrentStore true indicates that they do
     * */
    public void setHasCurrentStore(boolean hasCurrentStore) {
    	// Must be called before trackEvent to take effect; if it is never called, eVar18 reports
    	// "no".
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
        
        // No products string is set when the cart list is null.
        if (mCartProducts != null) {
        	mOmniture.products = CartValueFormatter.parseProducts(mCartProducts);
        }
    }
    
	@Override
	protected void addEvars() {

		super.addEvars();
		
		mOmniture.eVar18 = mHasCurrentStore?"yes":"no";
		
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
        mOmniture.prop12 = "checkout: shopping cart";
        
		if (AuthHolder.isSignedIn()) {
			mOmniture.prop57 = "registered";
		} else {
			mOmniture.prop57 = "guest";
		}
	}
}
