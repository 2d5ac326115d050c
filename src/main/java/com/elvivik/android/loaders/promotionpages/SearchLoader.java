package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.handler.ServiceResponse;

/**
 * Search loader that passes its values to the WeeklyAdServices.
 */
public class SearchLoader extends AsyncDataLoader<ServiceResponse<AKQAListPageData>> {
    private final String mStoreSlug;
    private final String mPromotionId;
    private final String mSortType;
    private final String mSearchTerm;
    /**
     * All inputs are final and fixed at construction. A new term or page needs a new loader.
     */
    private final int mPageNumber; 
    /**
     * @param context
     * @param storeSlug
     * @param promotionId 
     * @param sortType 
     * @param searchTerm
     * @param pageNumber
     */
    public SearchLoader(final Context context, final String storeSlug, final String promotionId,
            final String sortType, final String searchTerm, final int pageNumber) {
        super(context);
        mStoreSlug = storeSlug;
        mPromotionId = promotionId;
        mSortType = sortType;
        // Surrounding whitespace is stripped and null becomes "". For example, "  milk " is sent
        // as "milk".
        if (searchTerm != null) {
            mSearchTerm = searchTerm.trim();
        } else {
            mSearchTerm = "";
        }
        mPageNumber = pageNumber;
    }

    /**
     * This method should be implemented in the derived calls to perform any long running tasks.  The result of
     * this function will be what gets passed to the associated LoaderCallbacks#onLoadFinished method.
     * 
     * @return {@link ServiceResponse<AKQAListPageData>}
     */
    @Override
    public ServiceResponse<AKQAListPageData> loadDataInBackground() {
        // The argument order differs from the constructor: the term and page come before the sort
        // type here.
        return WeeklyAdServices.searchWeeklyAds(getContext(), mStoreSlug, mPromotionId, mSearchTerm, mPageNumber,
                mSortType);
    }

}
