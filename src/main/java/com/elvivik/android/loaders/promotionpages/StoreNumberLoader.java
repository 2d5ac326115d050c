package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.handler.ServiceResponse;

/**
 * This class is responsible for performing the weekly ad store slug service call for a store number.
 */
class StoreNumberLoader extends AsyncDataLoader<ServiceResponse<String>> {
    /**
     * May be null when no relevant store existed at start time.
     */
    private String mStoreNumber;

    public StoreNumberLoader(final Context context, final String storeNumber) {
        super(context);
        mStoreNumber = storeNumber;
    }

    @Override
    protected ServiceResponse<String> loadDataInBackground() {
        // The slug response reaches onLoadFinished as the data of a LoaderResult.
        return WeeklyAdServices.getWeeklyAdStoreSlug(getContext(), mStoreNumber);
    }
}
