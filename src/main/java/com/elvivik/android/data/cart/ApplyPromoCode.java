package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

/**
 * POJO for holding the apply promo code response data.
 *
 */

public class ApplyPromoCode {

    /**
     * Only the order id is read from the response, and other keys are ignored.
     */
    @SerializedName("orderId")
    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }


}
