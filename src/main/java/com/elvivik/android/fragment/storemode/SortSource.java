package com.elvivik.android.fragment.storemode;

import android.support.v4.app.LoaderManager;

import com.elvivik.android.loaders.wis.TrendingReportListener;

import java.util.List;

/**
 * Defines the sort data source for a capability that has sortable choices.
 *
 */
public interface SortSource {

    List<SortOption> getSortOptions();
    /**
     * Starts loading items in the order given by sortOption and reports the results to handler.
     */
    void initLoader(LoaderManager lm, SortOption sortOption, TrendingReportListener handler);

}
