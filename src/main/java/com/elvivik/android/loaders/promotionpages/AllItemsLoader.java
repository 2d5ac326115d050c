package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.handler.ServiceResponse;

/**
 * Loader to get all items.
 */
public class AllItemsLoader extends AsyncDataLoader<ServiceResponse<AKQAListPageData>> {
    /**
     * All inputs are final and fixed at construction. Another page or sort order needs a new
     * loader instance.
     */
    private final String mStoreSlug;
    private final String mPromotionId;
    private final int mPageNumber;
    private final String mSortType;

    /**
     * Constructor to create the loader.
     * 
     * @param context
     * @param storeSlug
     * @param promotionId
     * @param pageNumber
     * @param sortType
     */
    public AllItemsLoader(final Context context, final String storeSlug, final String promotionId,
            final int pageNumber, final String sortType) {
        // Values are stored as given, with no null or range checks. pageNumber is passed on
        // unchanged.
        super(context);
        mStoreSlug = storeSlug;
        mPromotionId = promotionId;
        mPageNumber = pageNumber;
        mSortType = sortType;
    }

    /**
     * This method should be implemented in the derived calls to perform any long running tasks. The result of this
     * function will be what gets passed to the associated LoaderCallbacks#onLoadFinished method.
     * 
     * @return {@link ServiceResponse<AKQAListPageData>}
     */
    @Override
    public ServiceResponse<AKQAListPageData> loadDataInBackground() {
        // Fetches every item of the promotion, not one category. Compare CategoryItemsLoader,
        // which adds a category slug.
        return WeeklyAdServices.getAllWeeklyAdItems(getContext(), mStoreSlug, mPromotionId, mPageNumber, mSortType);
    }
}
