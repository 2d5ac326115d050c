/*
 * Maps a search type to the fragment that shows its results. Both FIATS search types and both
 * store search types are handled through StoreFragments helpers, and weekly ad searches get their
 * own fragment. Every other type falls back to general search results. The location label is
 * resolved once when the factory is built.
 */
package com.elvivik.android.fragment.builder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvivik.android.data.helper.FIATPUISQueryHolder;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.fragment.map.StoreFragments;
import com.elvivik.android.fragment.map.StoreSearchArgs;
import com.elvivik.android.fragment.products.SearchResultsFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdSearchFragment;
import com.elvivik.android.l.SearchType;
import com.elvivik.ui.R;

public class SearchFragmentFactory {
    private final Context mContext;
    private final String mSearchByLocation;

    public SearchFragmentFactory(Context context) {
        mContext = context;
        // This is read once from resources at construction. A factory made before a locale change
        // keeps the old text.
        mSearchByLocation = mContext.getString(R.string.stores_search_location);
    }

    /**
     * Returns a fragment based on what type of search we want to do.
     */
    public Fragment getSearchFragment(String query, SearchType searchType, Bundle categories, FIATQueryHolder params,
                                      FIATPUISQueryHolder pickupStoreParams) {
        Fragment fragment;
        // Only the inputs that the chosen type needs are read. For example, pickupStoreParams is
        // ignored unless the type is FIATS_PUIS, and params is used only by FIATS.
        if (searchType == SearchType.FIATS) {
            fragment = StoreFragments.getFiatSearchFragment(query, params, mSearchByLocation);
        } else if (searchType == SearchType.FIATS_PUIS) {
            fragment = StoreFragments.getFiatPuisSearchFragment(query, pickupStoreParams);
        } else if (searchType == SearchType.WEEKLYAD) {
            fragment =
                    WeeklyAdSearchFragment.newInstance(WeeklyAdSearchFragment.createBundle(query, categories));
        } else if (searchType == SearchType.STORES && StoreSearchArgs.isPharmacyStore(categories)) {
            fragment = StoreFragments.getPharmacyFragment(query);
        } else if (searchType == SearchType.STORES) {
            // A plain store search always passes the same fixed flags and an empty string; only
            // the query changes.
            fragment = StoreFragments. getStoreSearchFragment(query, false, "", false, mSearchByLocation);
        } else {
            // Any other type lands here, including a null searchType, because every comparison
            // above uses ==.
            fragment = SearchResultsFragment.newInstance(query, categories);
        }
        return fragment;
    }
}
