/*
 * Loader that submits one phone number through CouponServices.getSmsSubmitPhoneResponse and
 * returns the resulting coupon response.
 */
package com.elvivik.android.loaders.coupon;

import android.content.Context;

import com.elvivik.android.data.coupons.CouponResponseData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.CouponServices;

public class SmsSubmitPhoneLoader extends AsyncDataLoader<CouponResponseData> {

  /**
   * Set once in the constructor and forwarded as-is, null included, on each load.
   */
  private String mPhone;

  public SmsSubmitPhoneLoader(Context context, String phone) {
    super(context);
    mPhone = phone;
  }

  @Override
  protected CouponResponseData loadDataInBackground() throws AppException {
    return CouponServices.getSmsSubmitPhoneResponse(getContext(), mPhone);
  }

}
