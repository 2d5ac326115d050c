/*
 * Holds a product nested inside an order item: its name, part number, prices, attachments and
 * adjustments, read by Gson. Values are returned as received. getName here does no HTML
 * extraction, unlike OrderItem.getName.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {
    @SerializedName("inventoryStatus")
    private String mInventoryStatus;

    @SerializedName("catalogEntryId")
    private String mCatalogEntryId;

    @SerializedName("name")
    private String mName;

    @SerializedName("Price")
    private List<Price> mPrice;

    @SerializedName("partNumber")
    private String mPartNumber;

    @SerializedName("attachments")
    private List<Attachment> mAttachments;

    @SerializedName("adjustment")
    private List<Adjustment> mAdjustment;

    public List<Adjustment> getAdjustment() {
        return mAdjustment;
    }

    public List<Price> getPrice() {
        return mPrice;
    }

    public List<Attachment> getAttachments() {
        return mAttachments;
    }

    public Attachment getAttachment() {
        // Returns the first attachment, or null when the list is null or empty. The list has no
        // initializer, so it is null when the key is absent.
        return mAttachments != null && mAttachments.size() > 0 ? mAttachments.get(0) : null;
    }

    public String getInventoryStatus() {
        return mInventoryStatus;
    }

    public String getCatalogEntryId() {
        return mCatalogEntryId;
    }

    public String getName() {
        return mName;
    }

    public String getPartNumber() {
        return mPartNumber;
    }

}
