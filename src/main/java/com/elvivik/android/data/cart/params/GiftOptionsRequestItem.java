/*
 * Gift options for one order item, a comment and a gift wrap value tied to the order item id,
 * mapped by Gson to JSON keys and Parcelable for passing between Android components. It is the
 * element type parcelled inside the list of GiftOptionsRequestOrder.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftOptionsRequestItem implements Parcelable {

    @SerializedName("orderItemId")
    private volatile String mOrderItemId;

    @SerializedName("comment")
    private String mComment;

    @SerializedName("giftWrap")
    private String mGiftWrap;

    /**
     * @return the comment
     */
    public String getComment() {
        return mComment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.mComment = comment;
    }

    /**
     * @return the giftWrap
     */
    public String getGiftWrap() {
        return mGiftWrap;
    }

    /**
     * @param giftWrap the giftWrap to set
     */
    public void setGiftWrap(String giftWrap) {
        this.mGiftWrap = giftWrap;
    }

    /**
     * @return the orderItemId
     */
    public String getOrderItemId() {
        return mOrderItemId;
    }

    /**
     * @param orderItemId the orderItemId to set
     */
    public void setOrderItemId(String orderItemId) {
        this.mOrderItemId = orderItemId;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Writes comment, gift wrap, then order item id, which differs from declaration order;
     * readFromParcel reads in this same sequence so each value lands in its own field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mComment);
        dest.writeString(mGiftWrap);
        dest.writeString(mOrderItemId);
    }

    public void readFromParcel(Parcel source) {
        mComment = source.readString();
        mGiftWrap = source.readString();
        mOrderItemId = source.readString();
    }

    public GiftOptionsRequestItem() {

    }

    /**
     * Used by GiftOptionsRequestItemCreator when an item is read back, including as an element of
     * a parcelled list.
     */
    public GiftOptionsRequestItem(Parcel source) {
        readFromParcel(source);
    }

    public static final Parcelable.Creator CREATOR = new GiftOptionsRequestItemCreator();
}
