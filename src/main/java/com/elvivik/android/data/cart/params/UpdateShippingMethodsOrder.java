/*
 * Request payload holding the list of per-item shipping choices, which Gson writes under the JSON
 * key orderItem and which can also travel between Android components as a Parcelable. The list is
 * created empty with each instance, readFromParcel fills it from a Parcel, and writeToParcel
 * writes it back with writeList.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the order parameter for an update shipping methods request
 *
 */
public class UpdateShippingMethodsOrder implements Parcelable {

    @SerializedName("orderItem")
    private List<UpdateShippingMethodsOrderItem> mOrderItems = new ArrayList<UpdateShippingMethodsOrderItem>();

    public UpdateShippingMethodsOrder() {
        // Empty constructor
    }

    public List<UpdateShippingMethodsOrderItem> getOrderItems() {
        return mOrderItems;
    }

    /**
     * The list is replaced outright, not copied, so later changes to the caller's list show up
     * here too.
     */
    public void setOrderItems(List<UpdateShippingMethodsOrderItem> orderItems) {
        mOrderItems = orderItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UpdateShippingMethodsOrder(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // readList adds to the existing list rather than replacing it, so calling this on an
        // already filled object appends; this class's loader is used to rebuild the item entries.
        in.readList(mOrderItems, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mOrderItems);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public UpdateShippingMethodsOrder createFromParcel(Parcel in) {
            return new UpdateShippingMethodsOrder(in);
        }

        @Override
        public UpdateShippingMethodsOrder[] newArray(int size) {
            return new UpdateShippingMethodsOrder[size];
        }
    };
}
