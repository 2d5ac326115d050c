/*
 * Offers every SortType as a sort option and starts the item-details loader for a chosen option
 * with a fixed limit of 10 results.
 */
package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.elvivik.android.loaders.cartwheel.CartwheelItemDetailsLoaderCallbacks;
import com.elvivik.android.loaders.wis.TrendingReportListener;

import java.util.ArrayList;
import java.util.List;

public class DefaultSortSource implements SortSource {

    private static final int RESULTS_LIMIT_DEFAULT = 10;

    private static final String PERCENT_OFF_DESC = "percent_off_desc";
    private static final String NEWEST_ASC = "newest_asc";
    private static final String POPULAR_DESC = "popular_desc";

    private final List<SortOption> mSortOptions;
    private final Context mContext;

    public DefaultSortSource(Context context) {
        mContext = context;
        // Options are added in enum declaration order: Trending, Newest, Discount.
        mSortOptions = new ArrayList<SortOption>(SortType.values().length);

        for (SortType sortType : SortType.values()) {
            mSortOptions.add(sortType);
        }
    }

    @Override
    public List<SortOption> getSortOptions() {
        // Returns the internal list itself, so a caller's changes alter this source's options.
        return mSortOptions;
    }

    @Override
    public void initLoader(LoaderManager lm, SortOption sortOption, TrendingReportListener handler) {
        // The cast requires a SortType; any other SortOption throws ClassCastException.
        SortType sortType = (SortType) sortOption;

        // For example, Newest starts the loader with "newest_asc" and a limit of 10.
        CartwheelItemDetailsLoaderCallbacks.startLoader(mContext, RESULTS_LIMIT_DEFAULT, sortType.getSortValue(),
                lm, handler);
    }
}
