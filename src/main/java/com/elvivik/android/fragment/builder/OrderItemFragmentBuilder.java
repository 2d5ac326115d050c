/*
 * Holds the four values for one order item and, when asked, passes them unchanged and in the same
 * order to OrderItemFragment.newInstance to build the fragment; it reports that the fragment needs
 * no maps.
 */
package com.elvivik.android.fragment.builder;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.map.OrderItemFragment;

public class OrderItemFragmentBuilder implements FragmentBuilder {
	
	private final String mTcin;
	
	private final String mOrderItemId;
	
	private final boolean mSpu;
	
	private final String mFp;
	
	public OrderItemFragmentBuilder(String tcin, String orderItemId, boolean spu, String fp) {
		mTcin = tcin;
		mOrderItemId = orderItemId;
		mSpu = spu;
		mFp = fp;
	}

	@Override
	public Fragment getFragment() {
		// A new fragment is created on each call, so calling twice gives two separate instances
		// built from the same stored values.
		return OrderItemFragment.newInstance(mTcin, mOrderItemId, mSpu, mFp);
	}

	@Override
	public boolean checkForMaps() {
		return false;
	}
}
