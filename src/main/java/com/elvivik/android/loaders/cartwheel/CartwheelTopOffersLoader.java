/*
 * Fetches top Cartwheel offers through CartwheelServices.getTopOffers, passing its limit and sort
 * order unchanged and returning the list of CartwheelItemDetails.
 */
package com.elvivik.android.loaders.cartwheel;

import android.content.Context;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.CartwheelServices;

import java.util.List;

public class CartwheelTopOffersLoader extends AsyncDataLoader<List<CartwheelItemDetails>> {

    /**
     * Both values come from the constructor and are reused unchanged on every load;
     * CartwheelItemDetailsLoaderCallbacks supplies them from its bundle.
     */
    private int mLimit;
    private String mSortOrder;

    public CartwheelTopOffersLoader(Context context, int limit, String sortOrder) {
        super(context);
        mLimit = limit;
        mSortOrder = sortOrder;
    }

    @Override
    protected List<CartwheelItemDetails> loadDataInBackground() throws AppException {
        return CartwheelServices.getTopOffers(getContext(), mLimit, mSortOrder);
    }
}
