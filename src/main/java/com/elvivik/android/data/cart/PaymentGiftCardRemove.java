/*
 * Holds only the order id that Gson reads from the JSON key "orderId".
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

public class PaymentGiftCardRemove {
    @SerializedName("orderId")
    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }
}
