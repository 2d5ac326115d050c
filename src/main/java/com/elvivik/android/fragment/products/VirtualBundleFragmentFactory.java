/*
 * Creates a virtual bundle detail fragment from whichever constructor was used: full product
 * detail data when present, otherwise the tcin string.
 */
package com.elvivik.android.fragment.products;

import android.support.v4.app.Fragment;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.fragment.builder.FragmentBuilder;

public class VirtualBundleFragmentFactory implements FragmentBuilder {
    private final ProductDetailData mPdd;
    private final String mTcin;

    public VirtualBundleFragmentFactory(final String tcin) {
        mPdd = null;
        mTcin = tcin;
    }

    public VirtualBundleFragmentFactory(final ProductDetailData pdd) {
        mPdd = pdd;
        mTcin = null;
    }

    @Override
    public Fragment getFragment() {
        Fragment fragment = null;
        // Product detail data takes priority. The tcin constructor leaves it null, so that path
        // falls to the string branch.
        if (mPdd != null) {
            fragment = VirtualBundleDetailFragment.newInstance(mPdd);
        } else {
            fragment = VirtualBundleDetailFragment.newInstance(mTcin);
        }
        return fragment;
    }

    @Override
    public boolean checkForMaps() {
        // Always false for this builder.
        return false;
    }
}
