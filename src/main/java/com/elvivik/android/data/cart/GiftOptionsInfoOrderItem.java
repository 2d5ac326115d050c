package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one order item's gift options, parsed by Gson from JSON. Wrap status and comments have
 * setters, and a local checked flag can be toggled. The description getter strips HTML once and
 * caches the result.
 */
public class GiftOptionsInfoOrderItem {

    @SerializedName("giftWrapStatus")
    private String mGiftWrapStatus;
    @SerializedName("giftWrappable")
    private String mGiftWrappable;
    @SerializedName("orderItemDescription")
    private String mOrderItemDescription;
    /**
     * Cache for the HTML-stripped description; it stays null until getOrderItemDescription first
     * runs.
     */
    private String mItemDescriptionHTMLFree;
    @SerializedName("orderItemId")
    private String mOrderItemId;
    @SerializedName("quantity")
    private String mQuantity;
    @SerializedName("giftWrappingCharge")
    private String mGiftWrappingCharge;
    @SerializedName("comments")
    private String mComments;
    @SerializedName("attachments")
    private List<Attachment> mAttachments = new ArrayList<Attachment>();

    /**
     * Local selection state, false until setChecked changes it.
     */
    private boolean isChecked = false;

    public String getComments() {
        return mComments;
    }

    public void setComments(String mComments) {
        this.mComments = mComments;
    }

    public String getGiftWrappable() {
        return mGiftWrappable;
    }

    public String getOrderItemDescription() {
        // The result is computed on the first call and reused after that, so later changes to the
        // raw description would not show. If the conversion returns null, it runs again on each
        // call.
        if (mItemDescriptionHTMLFree == null) {
            mItemDescriptionHTMLFree = StringUtils.extractContentFromHtml(mOrderItemDescription);
        }
        return mItemDescriptionHTMLFree;
    }

    public String getGiftWrappingCharge() {
        return mGiftWrappingCharge;
    }

    public String getQuantity() {
        return mQuantity;
    }

    public String getOrderItemId() {
        return mOrderItemId;
    }

    public String getGiftWrapStatus() {
        return mGiftWrapStatus;
    }

    /**
     * Replaces the parsed wrap status; the value is not checked.
     */
    public void setGiftWrapStatus(String mGiftWrapStatus) {
        this.mGiftWrapStatus = mGiftWrapStatus;
    }

    public List<Attachment> getAttachments() {
        return mAttachments;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Reads the flag set by setChecked; it is false by default.
     */
    public boolean getChecked() {
        return isChecked;
    }

}
