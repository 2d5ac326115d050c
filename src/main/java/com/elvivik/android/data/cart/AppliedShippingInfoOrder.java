/*
 * Wraps the "orderItem" list of per-item shipping details, which is filled by Gson or rebuilt from
 * a Parcel. The whole list moves through a single writeList and readList pair.
 */
package com.elvivik.android.data.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppliedShippingInfoOrder implements Parcelable {
    @SerializedName("orderItem")
    private List<AppliedShippingInfoOrderItem> mOrderItems = new ArrayList<AppliedShippingInfoOrderItem>();

    public List<AppliedShippingInfoOrderItem> getOrderItems() {
        return mOrderItems;
    }

    public AppliedShippingInfoOrder(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // readList appends to the existing list, and the class loader lets the entries be rebuilt
        // as their Parcelable type.
        in.readList(mOrderItems, getClass().getClassLoader());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AppliedShippingInfoOrder createFromParcel(Parcel in) {
            return new AppliedShippingInfoOrder(in);
        }

        public AppliedShippingInfoOrder[] newArray(int size) {
            return new AppliedShippingInfoOrder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeList(mOrderItems);
    }
}
