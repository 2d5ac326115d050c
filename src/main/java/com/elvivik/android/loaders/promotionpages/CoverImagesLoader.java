/*
 * Passes an aggregate promotions object to the cover images service call in the background and
 * returns the resulting list of store promotions. CoverImagesLoaderCallbacks builds it for loader
 * id 24500, unpacking the object that its createBundle stored as a Parcelable.
 */
package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.data.weeklyad.AKQAAggregateStoreListPromotionsData;
import com.elvivik.android.data.weeklyad.AKQAStorePromotionsData;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.handler.ServiceResponse;

import java.util.List;

/**
 * This class is responsible for performing the cover images service call.
 */
class CoverImagesLoader extends AsyncDataLoader<ServiceResponse<List<AKQAStorePromotionsData>>> {
    /**
     * Held and passed to the service as a whole; this loader reads none of its fields.
     */
    private AKQAAggregateStoreListPromotionsData mPromotionsData;

    public CoverImagesLoader(final Context context, final AKQAAggregateStoreListPromotionsData promotionsData) {
        super(context);
        mPromotionsData = promotionsData;

    }

    @Override
    protected ServiceResponse<List<AKQAStorePromotionsData>> loadDataInBackground() {
        return WeeklyAdServices.getCoverImages(getContext(), mPromotionsData);
    }
}
