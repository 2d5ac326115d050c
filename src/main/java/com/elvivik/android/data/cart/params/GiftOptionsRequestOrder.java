/*
 * Request body wrapping the list of per-item gift options sent under the JSON key orderItem, and
 * Parcelable so the whole list can be passed between Android components.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftOptionsRequestOrder implements Parcelable {

    @SerializedName("orderItem")
    private List<GiftOptionsRequestItem> mOrderItems = new ArrayList<GiftOptionsRequestItem>();

    /**
     * @return the orderItems
     */
    public List<GiftOptionsRequestItem> getOrderItems() {
        return mOrderItems;
    }

    /**
     * @param orderItems the orderItems to set
     */
    public void setOrderItems(List<GiftOptionsRequestItem> orderItems) {
        this.mOrderItems = orderItems;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * writeList stores each item as a Parcelable along with its class name, so reading needs a
     * class loader that can find GiftOptionsRequestItem.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mOrderItems);
    }

    /**
     * Appends to the list made by the field initializer, which is still empty when called from the
     * Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        source.readList(mOrderItems, getClass().getClassLoader());
    }

    public GiftOptionsRequestOrder() {

    }

    public GiftOptionsRequestOrder(Parcel source) {
        readFromParcel(source);
    }

    public static final Parcelable.Creator CREATOR = new GiftOptionsRequestOrderCreator();
}
