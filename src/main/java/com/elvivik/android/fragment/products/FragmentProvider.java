/*
 * Supplies a ProductResultsFragment for a comma-separated TCIN list and a title, or null when the
 * list is null. checkForMaps always returns false.
 */
package com.elvivik.android.fragment.products;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.builder.FragmentBuilder;

public class FragmentProvider implements FragmentBuilder {

    private final String mTcinList;
    private final String mTitle;

    public FragmentProvider(String tcinList, String title) {
        mTcinList = tcinList;
        mTitle = title;
    }

    @Override
    public Fragment getFragment() {
        // A null list would fail in createBundle's split, so null is returned instead.
        if (mTcinList != null) {
            return ProductResultsFragment.newInstance(ProductResultsFragment
                    .createBundle(mTitle, mTcinList));
        }
        return null;
    }

    @Override
    public boolean checkForMaps() {
        return false;
    }
}
