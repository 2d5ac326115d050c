/*
 * Holds one free item parsed by Gson from JSON, using the keys named in the annotations. Getters
 * return the stored strings unchanged, except two. getName passes the name through
 * StringUtils.extractContentFromHtml, and getQuantity turns the quantity text into an int.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeItem {

    @SerializedName("isGiftCard")
    private String mIsGiftCard;
    @SerializedName("name")
    private String mName;
    @SerializedName("price")
    private String mPrice;
    @SerializedName("quantity")
    private String mQuantity;
    @SerializedName("fulfillmentType")
    private String mFulfillmentType;
    @SerializedName("defaultFulfillmentType")
    private String mDefaultFulfillmentType;
    @SerializedName("expectedDeliveryDate")
    private String mExpectedDeliveryDate;
    @SerializedName("attachments")
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    @SerializedName("orderItemId")
    private String mOrderItemId;

    public String getIsGiftCard() {
        return mIsGiftCard;
    }

    public String getName() {
        // Runs the conversion on every call; nothing is cached.
        return StringUtils.extractContentFromHtml(mName);
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * The value is parsed as a float and then truncated toward zero, so "2.0" gives 2 and "2.9"
     * gives 2. Text that StringUtils.isValid rejects gives 0, and text that passes the check but
     * is not numeric throws NumberFormatException.
     */
    public int getQuantity() {
        int quantity = 0;
        if (StringUtils.isValid(mQuantity)) {
            quantity = (int) Float.parseFloat(mQuantity);
        }
        return quantity;
    }

    public String getFulfillmentType() {
        return mFulfillmentType;
    }

    public String getExpectedDeliveryDate() {
        return mExpectedDeliveryDate;
    }

    public List<Attachment> getAttachments() {
        return mAttachments;
    }

    public String getOrderItemId() {
        return mOrderItemId;
    }

    public String getDefaultFulFillmentType() {
        return mDefaultFulfillmentType;
    }

}
