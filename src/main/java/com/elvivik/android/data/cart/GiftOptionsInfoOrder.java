package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson holder for gift options on an order: the order id plus its list of
 * GiftOptionsInfoOrderItem.
 */
public class GiftOptionsInfoOrder {

    @SerializedName("orderId")
    private String mOrderId;
    @SerializedName("orderItem")
    private List<GiftOptionsInfoOrderItem> mOrderItems = new ArrayList<GiftOptionsInfoOrderItem>();

    public String getOrderId() {
        return mOrderId;
    }

    public List<GiftOptionsInfoOrderItem> getOrderItems() {
        return mOrderItems;
    }

}
