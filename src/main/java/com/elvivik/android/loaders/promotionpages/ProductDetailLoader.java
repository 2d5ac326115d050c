/*
 * Fetches the detail data for one weekly ad product in the background, keyed by listing slug and
 * promotion code. ProductDetailLoaderCallbacks creates it for loader id 24300 from the
 * "akqaListingSlug" and "akqaPromotion" bundle keys that its startLoader writes.
 */
package com.elvivik.android.loaders.promotionpages;

import android.content.Context;

import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.handler.ServiceResponse;

/**
 * Loader to get item detail.
 */
public class ProductDetailLoader extends AsyncDataLoader<ServiceResponse<AKQAProductDetailData>> {
    private final String mListingSlug;
    private final String mPromotionCode;

    /**
     * @param context
     * @param listingSlug
     * @param promotionCode
     */
    public ProductDetailLoader(final Context context, final String listingSlug, final String promotionCode) {
        super(context);
        mListingSlug = listingSlug;
        mPromotionCode = promotionCode;
    }

    @Override
    public ServiceResponse<AKQAProductDetailData> loadDataInBackground() {
        // No store slug is passed; the listing slug and promotion code are all the service
        // receives.
        return WeeklyAdServices.getWeeklyAdProductDetail(getContext(), mListingSlug, mPromotionCode);
    }

}
