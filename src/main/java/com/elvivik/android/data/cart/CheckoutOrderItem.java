/*
 * Pairs an order item id with a physical store id. Gson fills both from orderItemId and
 * physicalStoreId, and the getters return them as received, so either may be null.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

public class CheckoutOrderItem {
    @SerializedName("orderItemId")
    private String mOrderItemId;
    @SerializedName("physicalStoreId")
    private String mPhysicalStoreId;

    /**
     * @return orderItemId
     */
    
    public String getOrderItemId() {
        return mOrderItemId;
    }
    
    /**
     * @return physicalStoreId
     */
    public String getPhysicalStoreId() {
        return mPhysicalStoreId;
    }
}
