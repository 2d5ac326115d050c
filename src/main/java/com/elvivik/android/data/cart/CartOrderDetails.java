/*
 * Gson target for an order-details response: the "Order" array, with a capital O, becomes a list
 * of items, next to a raw responseTime string.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CartOrderDetails {

    @SerializedName("Order")
    private List<CartOrderDetailsItem> mCartOrderDetailsItem = new ArrayList<CartOrderDetailsItem>();

    @SerializedName("responseTime")
    private String mResponseTime;

    public List<CartOrderDetailsItem> getCartOrderDetailsItem() {
        return mCartOrderDetailsItem;
    }

    public String getResponseTime() {
        return mResponseTime;
    }

}
