package com.elvivik.android.fragment.builder;

import android.support.v4.app.Fragment;

public interface FragmentBuilder {
	/**
	 * Builds a new fragment on each call from the values the builder holds.
	 */
	public Fragment getFragment();
	
	/**
	 * Returns true if the built fragment requires maps.
	 */
	public boolean checkForMaps();
}
