package com.elvivik.android.data.coupons;

/**
 * This interface represents the result of retrieving a UID
 */
public interface IUidData extends CouponResponseData {

    /**
     * @return                    the access key to a UID
     */
    public String getAccessKey();

}
