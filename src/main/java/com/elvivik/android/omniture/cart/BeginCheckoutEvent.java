package com.elvivik.android.omniture.cart;

import com.talmetec.a_2;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.omniture.CartValueFormatter;
import com.elvivik.android.omniture.TrackingHelper;

import java.util.List;

public class BeginCheckoutEvent extends TrackingHelper {
	
	private List<TrackCartProducts> mCartProducts;
	
	public BeginCheckoutEvent(List<TrackCartProducts> cartProducts) {
		this.mCartProducts = cartProducts;
	}
	
    public final void track() {
		try {
		// A new tracker per call. None of the shared BaseTrackEvent values, props or evars are
		// set, only the addValues() settings and the fields below. Any exception is swallowed.
		mOmniture = new a_2(TargetApplication.getInstance());
		addValues();
		
        mOmniture.pageName = "android: checkout: shopping cart";
        mOmniture.products = CartValueFormatter.parseProducts(mCartProducts);
        mOmniture.events = "scCheckout";
        mOmniture.pe = "lnk_o";
        mOmniture.pev2 = "begin checkout";
        
		mOmniture.trackLink(null, "o", "begin checkout");
		} 
		catch (Exception e) {
		//analytics failures are ignored
		}
	}
 
}
