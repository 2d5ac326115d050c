package com.elvivik.android.data.cart.esp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One product line with its ESP order items, mapped by Gson. Its list key "ESPOrderItem" is
 * capitalised, unlike the other keys.
 */
public class ServicePlanOrderItem {

    // The product id
    @SerializedName("productId")
    private String mProductId;

    // The order item id
    @SerializedName("orderItemId")
    private String mOrderItemId;

    // The inventory status
    @SerializedName("inventoryStatus")
    private String mInventoryStatus;

    // The order item catentry id.
    @SerializedName("orderItemCatentryId")
    private String mOrderItemCatentryId;

    // The ESP order items of the product
    @SerializedName("ESPOrderItem")
    private List<ESPOrderItem> mESPOrderItem;

    @SerializedName("quantity")
    private String mQuantity;

    // The return policy
    @SerializedName("returnPolicy")
    private String mReturnPolicy;
    
    @SerializedName("title")
    private String mTitle;

    public boolean hasOrderItem() {
        return (mESPOrderItem != null && mESPOrderItem.size() > 0);
    }

    /**
     * @return the first ESP order item, or null if there is none
     */
    public ESPOrderItem getOrderItem() {
        // Only the first entry is returned, and getESPOrderItem gives the full list. A null or
        // empty list yields null rather than an exception.
        if (hasOrderItem()) {
            return mESPOrderItem.get(0);
        }
        return null;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getQuantity() {
        return mQuantity;
    }

    public String getReturnPolicy() {
        return mReturnPolicy;
    }

    public String getTitle() {
        return mTitle;
    }
    public String getOrderItemId() {
        return mOrderItemId;
    }

    public String getInventoryStatus() {
        return mInventoryStatus;
    }

    public String getOrderItemCatentryId() {
        return mOrderItemCatentryId;
    }

    /**
     * May be null when the key is absent, so check hasOrderItem before iterating.
     */
    public List<ESPOrderItem> getESPOrderItem() {
        return mESPOrderItem;
    }
}
