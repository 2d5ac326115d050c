/*
 * Tracks the checkout add-new-address page. The constructor queues event4, which the base
 * trackEvent later copies into the tracker's events. The overrides then add the checkout props and
 * the sign-in state, which goes into both eVar57 and prop57 as "logged in" or "guest".
 */
package com.elvivik.android.omniture.cart;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.omniture.BaseTrackEvent;

/**
 * Tracks the checkout add new address page.
 */
public class AddNewAddressEvent extends BaseTrackEvent {

	/**
	 * The page name to use for omniture tracking with
	 */
	private static final String PAGE_NAME = "android: checkout: add new address";
	
    public AddNewAddressEvent() {
    	addEvent("event4");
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
		// Base evars come first, so the shared device and store values are set before eVar57 is
		// added.
		super.addEvars();
		
		if (AuthHolder.isSignedIn()) {
			mOmniture.eVar57 = "logged in";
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
        mOmniture.prop12 = "checkout: add new address";
        
		if (AuthHolder.isSignedIn()) {
			mOmniture.prop57 = "logged in";
		} else {
			mOmniture.prop57 = "guest";
		}
	}
}
