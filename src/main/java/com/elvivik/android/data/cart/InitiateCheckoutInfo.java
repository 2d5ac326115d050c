package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Gson holder for the order id returned when checkout starts; the field named mOrderItemId holds
 * the orderId value.
 */
public class InitiateCheckoutInfo {

    @SerializedName("orderId")
    private String mOrderItemId;

    public String getOrderId() {
        return mOrderItemId;
    }

}
