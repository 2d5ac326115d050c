/*
 * Supplies the default screen, a pharmacy landing fragment, and reports that it needs no maps
 * support.
 */
package com.elvivik.android.fragment.builder;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.pharmacy.PharmacyLandingFragment;

public class DefaultFragmentBuilder implements FragmentBuilder {
	
	/**
	 * Returns a pharmacy landing page fragment.
	 */
	@Override
	public Fragment getFragment() {
		
		return PharmacyLandingFragment.newInstance();
	}

	@Override
	public boolean checkForMaps() {
		return false;
	}

}
