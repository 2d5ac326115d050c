/*
 * Fetches the list of promotions a store offers, keyed only by its store slug, in the background.
 * StorePromotionsLoaderCallbacks creates it for loader id 24100, reading the slug with
 * NavigationArgsBuilder.getStoresSlug from the bundle that its startLoader builds.
 */
package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.data.weeklyad.AKQAStorePromotionsData;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.handler.ServiceResponse;

import java.util.List;

/**
 * This class is responsible for performing the store promotions service call.
 */
class StorePromotionsLoader extends AsyncDataLoader<ServiceResponse<List<AKQAStorePromotionsData>>> {
    private String mStoreSlug;

    public StorePromotionsLoader(final Context context, final String storeSlug) {
        super(context);
        mStoreSlug = storeSlug;
    }

    @Override
    protected ServiceResponse<List<AKQAStorePromotionsData>> loadDataInBackground() {
        return WeeklyAdServices.getWeeklyAdStorePromotions(getContext(), mStoreSlug);
    }
}
