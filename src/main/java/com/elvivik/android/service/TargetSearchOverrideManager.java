package com.elvivik.android.service;

import android.content.Context;
import android.util.Log;

import com.elvivik.android.data.searchoverrides.SearchOverrideList;

/**
 * Manages caching of search overrides.
 * 
 */
public class TargetSearchOverrideManager extends TargetBaseCachingManager {

    private static final String LOG_TAG = "TargetSearchOverrideManager";

    /**
     * Cached search override list.
     */
    private SearchOverrideList mSearchOverrideList;

    /**
     * Constructs a new search override manager object using the given input parameters.
     * 
     * @param context The application context.
     */
    public TargetSearchOverrideManager(Context context) {
        super(context);
    }

    /**
     * Provide access to the cached search override list for consumers.
     * 
     * @return Cached list of search overrides.
     */
    public SearchOverrideList getSearchOverridList() {
        return mSearchOverrideList;
    }

    @Override
    protected boolean forceReload() {
        boolean success;
        try {
            // The URL comes from the currently loaded config. If the config or its URLs are
            // missing, the chain throws and the reload counts as failed, and the earlier list is
            // kept because it is assigned only on success.
            mSearchOverrideList = ProductServices.getSearchOverrideListRemote(mContext, TargetServices
                    .getConfiguration().getServiceUrls().getSearchOverrridesUrl());
            success = true;
        } catch (Exception e) {
            Log.w(LOG_TAG, "Problem re-loading search overrides");
            success = false;
        }

        return success;
    }

    /**
     * 21600000 ms = 6 h × 3600 s × 1000 ms.
     */
    @Override
    protected long getMaxCachingTimeAllowed() {
        // six hours
        return 21600000L;
    }

    @Override
    protected String getDebugDescription() {
        return "search overrides";
    }

    @Override
    protected boolean isCacheLoaded() {
        return mSearchOverrideList != null;
    }
}
