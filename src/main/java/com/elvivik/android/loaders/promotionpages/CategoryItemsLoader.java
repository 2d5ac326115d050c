package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.handler.ServiceResponse;

/**
 * Loader to get items in a given category.
 */
public class CategoryItemsLoader extends AsyncDataLoader<ServiceResponse<AKQAListPageData>> {
    /**
     * All inputs are final and fixed at construction. Changing category, page or sort order needs
     * a new loader instance.
     */
    private final String mStoreSlug;
    private final String mPromotionId;
    private final String mCategorySlug;
    private final int mPageNumber;
    private final String mSortType;

    /**
     * Constructor to create the loader.
     * 
     * @param context
     * @param storeSlug
     * @param promotionId
     * @param categorySlug
     * @param pageNumber 
     * @param sortType
     */
    public CategoryItemsLoader(final Context context, final String storeSlug, final String promotionId,
            final String categorySlug, final int pageNumber, final String sortType) {
        super(context);
        mStoreSlug = storeSlug;
        mPromotionId = promotionId;
        mCategorySlug = categorySlug;
        mPageNumber = pageNumber;
        mSortType = sortType;
    }

    /**
     * This method should be implemented in the derived calls to perform any
     * long running tasks.  The result of this function will be what gets passed
     * to the associated LoaderCallbacks#onLoadFinished method.
     * 
     * @return {@link ServiceResponse<AKQAListPageData>}
     */
    @Override
    public ServiceResponse<AKQAListPageData> loadDataInBackground() {
        // Unlike AllItemsLoader, this narrows the request to mCategorySlug. The parameter order
        // differs from the constructor: page number comes before sort type here.
        return WeeklyAdServices.getWeeklyAdItems(getContext(), mStoreSlug, mPromotionId, mCategorySlug, mPageNumber,
                mSortType);
    }
}
