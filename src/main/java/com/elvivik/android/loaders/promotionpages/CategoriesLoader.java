/*
 * Fetches the weekly ad category list for one store and promotion in the background.
 * CategoriesLoaderCallbacks builds it for loader id 24200 from its start bundle, and the
 * ServiceResponse returned here reaches that class's onLoadFinished wrapped in a LoaderResult.
 */
package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.data.weeklyad.AKQACategoryData;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.handler.ServiceResponse;

import java.util.List;

/**
 * This class is responsible for performing the weekly ad categories service call.
 */
class CategoriesLoader extends AsyncDataLoader<ServiceResponse<List<AKQACategoryData>>> {
    private String mStoreSlug;
    private String mPromotionId;
    /**
     * Read from the bundle int "pageNumber", so it is 0 when the caller never put that key.
     */
    private int mPageNumber;
    private String mSortType;

    public CategoriesLoader(final Context context, final String storeSlug, final String promotionId,
            final int pageNumber, final String sortType) {
        super(context);
        mStoreSlug = storeSlug;
        mPromotionId = promotionId;
        mPageNumber = pageNumber;
        mSortType = sortType;
    }

    @Override
    protected ServiceResponse<List<AKQACategoryData>> loadDataInBackground() {
        return WeeklyAdServices.getWeeklyAdCategories(getContext(), mStoreSlug, mPromotionId, mPageNumber, mSortType);
    }
}
