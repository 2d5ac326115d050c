/*
 * Builds a store details fragment from either a store number or a store location, whichever
 * constructor was used. An availability query and in-store availability can be added afterwards
 * through chained setters. getFragment then picks the StoreDetailsFragment overload that matches
 * what was set. This builder reports that maps are needed.
 */
package com.elvivik.android.fragment.builder;

import android.support.v4.app.Fragment;

import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.map.StoreDetailsFragment;

public class StoreFragmentBuilder implements FragmentBuilder {
	private final String mStoreNumber;
	
	private FIATQueryHolder mAvailabilityParam;
	
	private final boolean mBuildWithStoreNumber;
	
	private final boolean mBuildWithStoreLocation;
	
	private TargetLocation mStoreLocation;
    
	private AvailabilityInStore mInstoreAvailability;

	public StoreFragmentBuilder(String storeNumber) {
		mBuildWithStoreNumber = true;
		mStoreNumber = storeNumber;
		mBuildWithStoreLocation = false;
		mStoreLocation = null;
	}

	public StoreFragmentBuilder(TargetLocation storeLocation) {
		mBuildWithStoreNumber = false;
		mStoreNumber = null;
		mBuildWithStoreLocation = true;
		mStoreLocation = storeLocation;
	}
	
	public StoreFragmentBuilder setAvailabilityParam(FIATQueryHolder param) {
		mAvailabilityParam = param;
		return this;
	}

	public StoreFragmentBuilder setInStoreAvailability(AvailabilityInStore availability) {
		mInstoreAvailability = availability;
		return this;
	}

	/**
	 * Returns a store details fragment built from the store number or location that is available.
	 */
	@Override
	public Fragment getFragment() {
		Fragment fragment;
		// The single-argument overload is used only when neither optional value was set.
		if (mBuildWithStoreNumber && mAvailabilityParam == null && mInstoreAvailability == null) {
			fragment = StoreDetailsFragment.newInstance(mStoreNumber);
		} else if (mBuildWithStoreNumber) {
			fragment = StoreDetailsFragment.newInstance(mStoreNumber, mAvailabilityParam, mInstoreAvailability);
		} else if (mBuildWithStoreLocation && mAvailabilityParam == null) {
			fragment = StoreDetailsFragment.newInstance(mStoreLocation);
		} else if (mBuildWithStoreLocation && mAvailabilityParam != null) {
			fragment = StoreDetailsFragment.newInstance(mStoreLocation, mAvailabilityParam);
		} else {
			fragment = null;
		}
		return fragment;
	}

	@Override
	public boolean checkForMaps() {
		return true;
	}
}
