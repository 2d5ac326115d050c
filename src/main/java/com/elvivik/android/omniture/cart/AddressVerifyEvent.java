package com.elvivik.android.omniture.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.omniture.BaseTrackEvent;

/**
 * Tracks the checkout address verification page.
 */
public class AddressVerifyEvent extends BaseTrackEvent {

	/**
	 * The page name to use for omniture tracking with
	 */
	private static final String PAGE_NAME = "android: checkout: address verify";
	private static final String CHECKOUT_ADDRESS_VERIFY = "checkout: address verify";
	
	/**
	 * Defaults to false, so "no" is sent unless setHasCurrentStore is called first.
	 */
	private boolean mHasCurrentStore = false;
    
    public AddressVerifyEvent() {
		addEvent("event4");
    }
    
    /**
     * Sets whether the user has a current store, tracked as "yes" or "no"
     * @param hasCurrentStore true indicates that they do
     * */
    public void setHasCurrentStore(boolean hasCurrentStore) {
    	// Must be called before trackEvent; the value is only read in addEvars.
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
    }
    
	@Override
	protected void addEvars() {

		super.addEvars();
		
		mOmniture.eVar18 = mHasCurrentStore?"yes":"no";
		
		// Mirrors the prop57 value set in addProps: "registered" or "guest".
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
        mOmniture.prop12 = CHECKOUT_ADDRESS_VERIFY;
        
		if (AuthHolder.isSignedIn()) {
			mOmniture.prop57 = "registered";
		} else {
			mOmniture.prop57 = "guest";
		}
	}
}
