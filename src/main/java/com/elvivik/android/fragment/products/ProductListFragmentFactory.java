/*
 * Builds a product list fragment from stored node, title, price and facet values. Without a
 * category it builds nothing, and it never asks for maps.
 */
package com.elvivik.android.fragment.products;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.builder.FragmentBuilder;

public class ProductListFragmentFactory implements FragmentBuilder {

    private final String mCategory;
    private final String mEndecaId;
    private final String mParentName;
    private final String mMinimumPrice;
    private final String mMaximumPrice;
    private final String mFacetValue;

    public ProductListFragmentFactory(final String category, final String endecaId, final String title, final String min, final String max, final String facetVal) {
        mCategory = category;
        mParentName = title;
        mMinimumPrice = min;
        mMaximumPrice = max;
        mFacetValue = facetVal;
        mEndecaId = endecaId;
    }

    @Override
    public Fragment getFragment() {
        // Returns null when no category was given; the other values may be null and are then left
        // out of the arguments when the fragment is built.
        return mCategory != null ? ProductListFragment.newInstance(mCategory, mEndecaId, mParentName, mMinimumPrice, mMaximumPrice, mFacetValue) : null;
    }

    @Override
    public boolean checkForMaps() {
        return false;
    }

}
