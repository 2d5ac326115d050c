/*
 * Enumerates the sort choices, pairing each display-name string resource with the sort value sent
 * to the item loader.
 */
package com.elvivik.android.fragment.storemode;

import com.elvivik.ui.R;

public enum SortType implements SortOption {

    /**
     * Declaration order sets the order in which DefaultSortSource offers these choices.
     */
    Trending(R.string.wis_cartwheel_sort_trending, "popular_desc"),
    Newest(R.string.wis_cartwheel_sort_newest, "newest_asc"),
    Discount(R.string.wis_cartwheel_sort_discount, "percent_off_desc");

    private final int mNameResId;
    private final String mSortValue;

    private SortType(final int nameResId, final String sortValue) {
        mNameResId = nameResId;
        mSortValue = sortValue;
    }

    @Override
    public int getNameResId() {
        return mNameResId;
    }

    public String getSortValue() {
        return mSortValue;
    }

}
