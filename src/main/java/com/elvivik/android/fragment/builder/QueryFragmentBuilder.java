/*
 * Keeps a search query, its query holder and a display store id. From these it builds a store
 * search fragment, and it reports that maps are needed.
 */
package com.elvivik.android.fragment.builder;

import android.support.v4.app.Fragment;

import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.fragment.map.StoreSearchFragment;

public class QueryFragmentBuilder implements FragmentBuilder {
	
	private final String mQuery;
	
	private final FIATQueryHolder mParams;
	
	private final String mDisplayStoreId;
	
	public QueryFragmentBuilder(String query, FIATQueryHolder params, String displayStoreId) {
		super();
		mQuery = query;
		mParams = params;
		mDisplayStoreId = displayStoreId;
	}

	@Override
	public Fragment getFragment() {
		// The third argument is always true for fragments made by this builder; only the other
		// three values vary.
		return StoreSearchFragment.newInstance(mQuery, mParams, true, mDisplayStoreId);
	}

	@Override
	public boolean checkForMaps() {
		return true;
	}

}
