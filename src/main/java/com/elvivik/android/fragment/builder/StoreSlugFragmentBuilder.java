/*
 * Builds a weekly ad promotion fragment from a store slug and a code. It reports that maps are not
 * needed.
 */
package com.elvivik.android.fragment.builder;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.weeklyad.WeeklyAdPromotionFragment;

public class StoreSlugFragmentBuilder implements FragmentBuilder{
	
	private final String mStoreSlug;
	
	private final String mCode;
	
	public StoreSlugFragmentBuilder( String storeSlug, String code) {
		super();
		mStoreSlug = storeSlug;
		mCode = code;
	}

	@Override
	public Fragment getFragment() {
		// The two values are passed through in the order they were given to the constructor.
		return WeeklyAdPromotionFragment.newInstance(mStoreSlug, mCode);
	}

	@Override
	public boolean checkForMaps() {
		return false;
	}
}
