package com.elvivik.android.data.coupons;

/**
 * This interface represents the result of attempting to validate a UID
 */
public interface IValidationData extends CouponResponseData {

    /**
     * @return                    the validated key
     */
    public String getValidatedKey();

}
