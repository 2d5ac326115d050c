/*
 * Loader that fetches offers data through CouponServices.getOffers using only its context. It
 * takes no inputs, so every run makes the same request.
 */
package com.elvivik.android.loaders.coupon;

import android.content.Context;

import com.elvivik.android.data.coupons.IOffersData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.CouponServices;

public class OffersLoader extends AsyncDataLoader<IOffersData> {

    public OffersLoader(Context context) {
        super(context);
    }

    @Override
    protected IOffersData loadDataInBackground() throws AppException {
        return CouponServices.getOffers(getContext());
    }

}
