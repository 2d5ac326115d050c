/*
 * Fetches the aggregate promotion pages data for one store slug and promotion code in the
 * background. The class is public, so code outside this package can construct it directly, and
 * both values it is given go unchanged to the service call.
 */
package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.data.weeklyad.AKQAAggregateStorePromotionPagesData;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.handler.ServiceResponse;

/**
 * This class is responsible for performing the store promotion pages service call.
 */
public class StorePromotionPagesLoader extends AsyncDataLoader<ServiceResponse<AKQAAggregateStorePromotionPagesData>> {
    private final String storeSlug;
    private final String code;

    public StorePromotionPagesLoader(final Context context, final String storeSlug, final String code) {
        super(context);
        this.storeSlug = storeSlug;
        this.code = code;
    }

    @Override
    protected ServiceResponse<AKQAAggregateStorePromotionPagesData> loadDataInBackground() {
        // The result reaches the owning LoaderCallbacks wrapped in a LoaderResult.
        return WeeklyAdServices.getAKQAAggregateStorePromotionPagesData(getContext(), storeSlug, code);
    }
}
