/*
 * Looks up Cartwheel offers for a list of product ids through
 * CartwheelServices.getOffersByProductId and returns a map from String keys to
 * CartwheelOfferSearchResult.
 */
package com.elvivik.android.loaders.cartwheel;

import android.content.Context;

import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.CartwheelServices;

import java.util.List;
import java.util.Map;

public class CartwheelOffersByProductLoader extends AsyncDataLoader<Map<String, CartwheelOfferSearchResult>> {

    private String mItemType;
    private List<String> mItemIds;
    /**
     * Forwarded straight to the service as its details flag; the item type and id list are
     * likewise passed unchanged on each load.
     */
    private boolean mDetails;

    public CartwheelOffersByProductLoader(Context context, String itemType, List<String> itemIds, boolean details) {
        super(context);
        mItemType = itemType;
        mItemIds = itemIds;
        mDetails = details;
    }

    @Override
    protected Map<String, CartwheelOfferSearchResult> loadDataInBackground() throws AppException {
        return CartwheelServices.getOffersByProductId(getContext(), mItemType, mItemIds, mDetails);
    }
}
