/*
 * Offers every ReportType value as a sort option and starts the trending report loader for the
 * chosen one, for the geofenced store when there is one. The option list is built once in the
 * constructor and never rebuilt.
 */
package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.loaders.wis.TrendingReportListener;
import com.elvivik.android.loaders.wis.TrendingReportLoaderCallbacks;
import com.elvivik.android.util.StoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The sort source of the trending carousel.
 * Sort options come from the ReportType enum.
 *
 * @see ReportType
 */
public class SortOptionsProvider implements SortSource {

    private final ArrayList<SortOption> mSortOptions;
    /**
     * Kept for the life of the provider and passed to every loader start.
     */
    private final Context mContext;

    public SortOptionsProvider(final Context context) {
        // Options follow ReportType declaration order, so ALL is first in the list.
        mSortOptions = new ArrayList<SortOption>(ReportType.values().length);
        mContext = context;

        for (ReportType op : ReportType.values()) {
            mSortOptions.add(op);
        }
    }

    @Override
    public List<SortOption> getSortOptions() {
        // The internal list is returned as is, so a caller that changes it changes the options for
        // every later call.
        return mSortOptions;
    }

    @Override
    public void initLoader(final LoaderManager manager,
                           final SortOption sortOption,
                           final TrendingReportListener listener) {
        // Any option passed here must be a ReportType, or the cast throws ClassCastException. A
        // null option starts no loader.
        final ReportType type = (ReportType) sortOption;

        if (type != null) {
            // The store is read at each loader start, so a change of geofenced store takes effect
            // on the next initLoader call.
            final TargetLocation storeLocation = StoreManager.getGeofencedStore();
            // With no geofenced store, the loader receives a null store number.
            final String storeNumber = (storeLocation != null) ? storeLocation.getStoreNumber() : null;

            TrendingReportLoaderCallbacks.initLoader(mContext, manager, listener, type, storeNumber);
        }
    }
}
