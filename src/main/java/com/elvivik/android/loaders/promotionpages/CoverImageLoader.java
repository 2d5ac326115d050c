/*
 * Fetches a single cover image URL string for one store and promotion code in the background.
 * CoverImageLoaderCallbacks creates it for loader id 24510, reading both values from the bundle
 * made by its createBundle.
 */
package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.handler.ServiceResponse;

/**
 * This class is responsible for performing the cover image service call.
 */
class CoverImageLoader extends AsyncDataLoader<ServiceResponse<String>> {
    private String mStoreSlug;
    /**
     * Read from the PROMOTION_CODE key, so it is null when the bundle lacks that key.
     */
    private String mPromotionCode;

    public CoverImageLoader(final Context context, final String storeSlug, final String promotionCode) {
        super(context);
        mStoreSlug = storeSlug;
        mPromotionCode = promotionCode;
    }

    @Override
    protected ServiceResponse<String> loadDataInBackground() {
        return WeeklyAdServices.getCoverImage(getContext(), mStoreSlug, mPromotionCode);
    }
}
