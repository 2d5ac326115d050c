/*
 * Builds a web view fragment that shows the given URL, and reports that maps are not needed.
 */
package com.elvivik.android.fragment.builder;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.webcontent.WebViewFragment;

public class UrlFragmentBuilder implements FragmentBuilder {

	private final String mUrl;

	public UrlFragmentBuilder(String url) {
		mUrl = url;
	}

	@Override
	public Fragment getFragment() {
		return WebViewFragment.newInstance(mUrl);
	}

	@Override
	public boolean checkForMaps() {
		return false;
	}

}
