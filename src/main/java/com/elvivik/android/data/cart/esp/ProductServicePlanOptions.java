/*
 * Gson-mapped response holding a list of service plan order items, a message and record set paging
 * values, all kept as strings as received. It has no setters, so its values come from
 * deserialization.
 */
package com.elvivik.android.data.cart.esp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductServicePlanOptions {

    // Order items, each a {@link ServicePlanOrderItem}.
    @SerializedName("orderItem")
    private List<ServicePlanOrderItem> mOrderItem;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("recordSetStartNumber")
    private String mRecordSetStartNumber;

    @SerializedName("recordSetTotal")
    private String mRecordSetTotal;

    @SerializedName("recordSetCount")
    private String mRecordSetCount;

    public String getRecordSetStartNumber() {
        return mRecordSetStartNumber;
    }

    public String getMessage() {
        return mMessage;
    }

    public List<ServicePlanOrderItem> getOrderItem() {
        return mOrderItem;
    }

    /**
     * False for both a missing (null) list and an empty one, so callers can test this before using
     * the list from getOrderItem.
     */
    public boolean hasServicePlanOrderItems() {
        return (mOrderItem != null && mOrderItem.size() > 0);
    }

    public String getRecordSetTotal() {
        return mRecordSetTotal;
    }

    public String getRecordSetCount() {
        return mRecordSetCount;
    }
}
