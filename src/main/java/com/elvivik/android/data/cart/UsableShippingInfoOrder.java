/*
 * Gson target for an order's usable shipping data: the order number, its items with their shipping
 * options, the usable addresses, a message and a multiple-shipment flag kept as a raw string.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UsableShippingInfoOrder {

    @SerializedName("customerOrderNumber")
    private String mCustomerOrderNumber;
    /**
     * Starts as an empty list, so when the key is absent getOrderItems returns an empty list;
     * mAddresses has no default and stays null then.
     */
    @SerializedName("orderItem")
    private List<UsableShippingInfoOrderItem> mOrderItems = new ArrayList<UsableShippingInfoOrderItem>();
    @SerializedName("usableShippingAddressInfo")
    private List<Address> mAddresses;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("isMultipleShipment")
    private String mIsMultipleShipment;

    public String getCustomerOrderNumber() {
        return mCustomerOrderNumber;
    }

    public String getIsMultipleShipment() {
        return mIsMultipleShipment;
    }

    public String getMessage() {
        return mMessage;
    }

    public List<UsableShippingInfoOrderItem> getOrderItems() {
        return mOrderItems;
    }

    public List<Address> getAddresses() {
        return mAddresses;
    }
}
