/*
 * Loader that passes the Bundle given at construction, together with its context, to
 * CouponServices.getSignUpResponse and returns the coupon response.
 */
package com.elvivik.android.loaders.coupon;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.coupons.CouponResponseData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.CouponServices;

public class SignUpLoader extends AsyncDataLoader<CouponResponseData> {

    /**
     * Only a reference is kept, and it is read only when loadDataInBackground runs; a null Bundle
     * is passed through as null.
     */
    private Bundle mArgs;

    public SignUpLoader(Context context, Bundle args) {
        super(context);
        this.mArgs = args;
    }

    @Override
    protected CouponResponseData loadDataInBackground() throws AppException {
        return CouponServices.getSignUpResponse(getContext(), mArgs);
    }

}
