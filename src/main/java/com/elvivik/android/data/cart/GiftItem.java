package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;

import java.util.List;

/**
 * Holds one gift item parsed by Gson from JSON, using the keys named in the annotations. Most
 * getters return the stored text as-is. getQuantity converts its text to an int, and setSelected
 * is the only setter, so the selection is the only value callers can change after parsing. The
 * last four fields hold the delivery details that apply to mobile gift cards.
 */
public class GiftItem {
    @SerializedName("catalogEntryId")
    private String mCatlogEntryId;
    @SerializedName("expectedDeliveryDate")
    private String mExpectedDeliveryDate;
    @SerializedName("fulfillmentType")
    private String mFulfillmentType;
    @SerializedName("isGiftCard")
    private String mIsGiftCard;
    @SerializedName("name")
    private String mName;
    @SerializedName("orderItemId")
    private String mOrderItemId;
    @SerializedName("quantity")
    private String mQuantity;
    /**
     * Kept as text rather than a boolean; setSelected overwrites whatever value was parsed.
     */
    @SerializedName("selected")
    private String mSelected;
    /**
     * Unlike FreeItem's list, this has no initializer, so it is null when the JSON omits
     * attachments.
     */
    @SerializedName("attachments")
    private List<Attachment> mAttachments;

    // Specific to mobile gift cards
    @SerializedName("giftCardToEmail")
    private String mGiftCardDeliveryEmail;
    @SerializedName("mobileGiftCardToPhone")
    private String mGiftCardDeliveryMobileNumber;
    @SerializedName("giftCardFromName")
    private String mGiftCardFromName;
    @SerializedName("giftCardToName")
    private String mGiftCardToName;

    /**
     * Reads the field mapped from catalogEntryId.
     */
    public String getCatlogEntryId() {
        return mCatlogEntryId;
    }

    public String getExpectedDeliveryDate() {
        return mExpectedDeliveryDate;
    }

    public String getFulfillmentType() {
        return mFulfillmentType;
    }

    public String getIsGiftCard() {
        return mIsGiftCard;
    }

    public String getName() {
        return mName;
    }

    public String getOrderItemId() {
        return mOrderItemId;
    }

    /**
     * Same rule as FreeItem: the text is parsed as a float and truncated, so "3.7" gives 3. Text
     * that StringUtils.isValid rejects gives 0, and text that passes the check but is not numeric
     * throws NumberFormatException.
     */
    public int getQuantity() {
        int quantity = 0;
        if (StringUtils.isValid(mQuantity)) {
            quantity = (int) Float.parseFloat(mQuantity);
        }
        return quantity;
    }

    public String getSelected() {
        return mSelected;
    }

    /**
     * Stores the value unchecked, so any string, including null, replaces the parsed selection.
     */
    public void setSelected(String selected) {
        this.mSelected = selected;
    }

    public List<Attachment> getAttachments() {
        return mAttachments;
    }

    public String getGiftCardFromName() {
        return mGiftCardFromName;
    }

    public String getGiftCardToName() {
        return mGiftCardToName;
    }

    public String getGiftCardDeliveryMobileNumber() {
        return mGiftCardDeliveryMobileNumber;
    }

    public String getGiftCardDeliveryEmail() {
        return mGiftCardDeliveryEmail;
    }
}
