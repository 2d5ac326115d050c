package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.builder.FragmentBuilder;
import com.elvivik.android.util.StringUtils;

/**
 * FragmentBuilder that builds the Search Results fragment
 */
public class SearchResultsFragmentProvider implements FragmentBuilder {

    private final String mQuery;
    private final Bundle mAdditionalInfo;
    private String mFacetValue;

    public SearchResultsFragmentProvider(String query, Bundle additionalInfo) {
        mQuery = query;
        mAdditionalInfo = additionalInfo;
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public SearchResultsFragmentProvider setFacetValue(String facetValue) {
        mFacetValue = facetValue;

        return this;
    }

    @Override
    public Fragment getFragment() {
        // args refers to the caller's Bundle itself; no copy is made here.
        Bundle args = mAdditionalInfo;

        // If the facet value is valid, add it to the current arguments (constructing the Bundle as needed)
        if (StringUtils.isValid(mFacetValue)) {
            // A Bundle is created only when a facet must be added. Otherwise a null additionalInfo
            // is passed on as null.
            if (args == null) {
                args = new Bundle();
            }
       
            ProductFilterBundles.setFacetValue(args, mFacetValue);
        }

        return SearchResultsFragment.newInstance(mQuery, args);
    }

    @Override
    public boolean checkForMaps() {
        // Search results never need a map check.
        return false;
    }

}
