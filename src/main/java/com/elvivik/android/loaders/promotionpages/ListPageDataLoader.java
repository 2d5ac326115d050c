package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.loaders.SimpleResult;
import com.elvivik.android.handler.ServiceResponse;

/**
 * This loader returns its data immediately.
 */
public class ListPageDataLoader extends AsyncDataLoader<ServiceResponse<AKQAListPageData>> {
    
    /**
     * Returned as is. No service call is made for it.
     */
    private final AKQAListPageData mListPageData;

    /**
     * Constructor for the loader that immediately returns the data passed in.
     *
     * @param context
     * @param listPageData The data to return immediately.
     */
    public ListPageDataLoader(final Context context, final AKQAListPageData listPageData) {
        super(context);
        mListPageData = listPageData;
    }

    @Override
    protected ServiceResponse<AKQAListPageData> loadDataInBackground() {
        // Wraps the given data in a SimpleResult, so listeners handle it like a service response.
        // A null listPageData yields a result with null data.
        return new SimpleResult<AKQAListPageData>(mListPageData);
    }
}
