/*
 * Loader that gets the assign-offers result by passing only its context to
 * CouponServices.assignOffers. Any AppException from that call propagates out of
 * loadDataInBackground to AsyncDataLoader.
 */
package com.elvivik.android.loaders.coupon;

import android.content.Context;

import com.elvivik.android.data.coupons.IAssignOffersData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.CouponServices;

public class AssignOffersLoader extends AsyncDataLoader<IAssignOffersData> {

    public AssignOffersLoader(Context context) {
        super(context);
    }

    @Override
    protected IAssignOffersData loadDataInBackground() throws AppException {
        return CouponServices.assignOffers(getContext());
    }
}
