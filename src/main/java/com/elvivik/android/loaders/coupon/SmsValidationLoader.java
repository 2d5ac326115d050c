/*
 * Loader that checks an SMS pin for a phone number through CouponServices.getSmsValidationResponse
 * and returns the validation data.
 */
package com.elvivik.android.loaders.coupon;

import android.content.Context;

import com.elvivik.android.data.coupons.IValidationData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.CouponServices;

public class SmsValidationLoader extends AsyncDataLoader<IValidationData> {

    String mPhone;
    String mPin;

    /**
     * The pin comes before the phone here, and both are handed to the service in that same order.
     */
    public SmsValidationLoader(Context context, String pin, String phone) {
        super(context);
        mPin = pin;
        mPhone = phone;
    }

    @Override
    protected IValidationData loadDataInBackground() throws AppException {
        return CouponServices.getSmsValidationResponse(getContext(), mPin, mPhone);
    }

}
