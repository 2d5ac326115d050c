/*
 * Holds one order id that Gson reads from the JSON key "orderId".
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

public class PayPalOrder {
    @SerializedName("orderId")
    private String mPayPalOrderId;

    public String getPayPalOrderId() {
        return mPayPalOrderId;
    }
}
