/*
 * Builds the request body that lists the products and stores to look up, an optional nearby
 * location with a radius, and multichannel options, with Gson naming each field in JSON. The same
 * object can be flattened into a Parcel and rebuilt from it. writeToParcel and readFromParcel walk
 * the five fields in one fixed order. Each list element is written together with its own class, so
 * it can be recreated through that class's CREATOR.
 */
package com.elvivik.android.data.products.ff;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.stores.MultiChannelOption;

import java.util.ArrayList;
import java.util.List;

public class FFRequest implements Parcelable {
    @SerializedName("products")
    private List<FFProductRequest> mProductList;
    @SerializedName("stores")
    private List<FFStoreRequest> mStoreList;
    @SerializedName("nearby")
    private String mNearby;
    @SerializedName("radius")
    private int mRadius;
    @SerializedName("multichannel_options")
    private List<MultiChannelOption> mMultiChannelOptionList;

    public FFRequest() {

    }

    /**
     * Every list starts null here, so readFromParcel creates fresh lists before filling them.
     */
    public FFRequest(Parcel in) {
        readFromParcel(in);
    }

    public List<FFProductRequest> getProductList() {

        return mProductList;
    }

    public void setProductList(List<FFProductRequest> productList) {

        mProductList = productList;
    }

    public List<FFStoreRequest> getStoreList() {

        return mStoreList;
    }

    public void setStoreList(List<FFStoreRequest> storeList) {

        mStoreList = storeList;
    }

    public String getNearby() {

        return mNearby;
    }

    public void setNearby(String nearby) {

        mNearby = nearby;
    }

    public int getRadius() {

        return mRadius;
    }

    public void setRadius(int radius) {

        mRadius = radius;
    }

    public List<MultiChannelOption> getMultiChannelOptionList() {

        return mMultiChannelOptionList;
    }

    public void setMultiChannelOptionList(
            List<MultiChannelOption> multiChannelOptionList) {

        mMultiChannelOptionList = multiChannelOptionList;
    }

    // Parcelable
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FFRequest createFromParcel(Parcel source) {
            return new FFRequest(source);
        }

        public FFRequest[] newArray(int size) {
            return new FFRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel source) {
        // readList appends into the given list, so it must exist
        if (mProductList == null) mProductList = new ArrayList<>();
        if (mStoreList == null) mStoreList = new ArrayList<>();
        if (mMultiChannelOptionList == null) mMultiChannelOptionList = new ArrayList<>();
        // Elements are loaded with this class's loader so their Parcelable classes can be found.
        // On an instance that already holds lists, the entries read are added after the existing
        // ones.
        source.readList(mProductList, getClass().getClassLoader());
        source.readList(mStoreList, getClass().getClassLoader());
        mNearby = source.readString();
        mRadius = source.readInt();
        source.readList(mMultiChannelOptionList, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker with no elements and comes back from readList as an
        // empty list, not null.
        dest.writeList(mProductList);
        dest.writeList(mStoreList);
        dest.writeString(mNearby);
        dest.writeInt(mRadius);
        dest.writeList(mMultiChannelOptionList);
    }
}
