/*
 * Wraps the per-store promotion list that Gson reads from the "stores" key, and parcels it as a
 * single list. Writing goes through getAllStorePromotionsData, so a null list is written as an
 * empty one. Reading fills the field's initial list using the class loader of
 * AKQAStorePromotionsData.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekly ad promotions of one or more stores.
 */
public class AKQAAggregateStoreListPromotionsData implements Parcelable {

    public static final Creator<AKQAAggregateStoreListPromotionsData> CREATOR =
            new Creator<AKQAAggregateStoreListPromotionsData>() {
        @Override
        public AKQAAggregateStoreListPromotionsData createFromParcel(Parcel in) {
            return new AKQAAggregateStoreListPromotionsData(in);
        }

        @Override
        public AKQAAggregateStoreListPromotionsData[] newArray(int size) {
            return new AKQAAggregateStoreListPromotionsData[size];
        }
    };

    @SerializedName("stores")
    private List<AKQAStorePromotionsData> mStores = new ArrayList<>();

    public AKQAAggregateStoreListPromotionsData() {
    }

    public AKQAAggregateStoreListPromotionsData(final List<AKQAStorePromotionsData> stores) {
        // Keeps the caller's list itself, so later edits by the caller show up here. A null list
        // is accepted because the getter guards against it.
        mStores = stores;
    }

    AKQAAggregateStoreListPromotionsData(final Parcel in) {
        in.readList(mStores, AKQAStorePromotionsData.class.getClassLoader());
    }

    public List<AKQAStorePromotionsData> getAllStorePromotionsData() {
        // A fresh empty list for null, so adding to it does not change this object.
        return mStores != null ? mStores : new ArrayList<AKQAStorePromotionsData>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeList(getAllStorePromotionsData());
    }
}
