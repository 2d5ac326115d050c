package com.elvivik.android.data.coupons;

import android.os.Parcelable;

/**
 *    Common interface for objects representing coupon offers
 */
public interface ICouponOffer extends Parcelable {

    /**
     * @return                    boolean represention state of whether or not this offer is expired
     */
    public boolean isExpired();
}
