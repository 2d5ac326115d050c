/*
 * Per-store inventory record: store id; on-hand, threshold and saleable quantities; name, address
 * and phone; distance; availability status; and multichannel options. Gson fills it from
 * snake_case keys, and Parcel transfer writes and reads the same ten values in one fixed order.
 * The fields are read by position, so writeToParcel and the Parcel constructor must always change
 * together; any mismatch shifts every value after it.
 */
package com.elvivik.android.data.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoreFF implements IStoresFF {

    @SerializedName("store_id")
    private String mStoreId;

    @SerializedName("onhand_quantity")
    private int mOnHandQuantity;

    @SerializedName("threshold_quantity")
    private int mThresholdQuantity;

    @SerializedName("saleable_quantity")
    private int mSaleableQuantity;

    @SerializedName("store_name")
    private String mStoreName;

    @SerializedName("store_address")
    private String mStoreAddress;

    @SerializedName("store_main_phone")
    private String mStoreMainPhone;

    @SerializedName("distance")
    private float mDistance;

    @SerializedName("availability_status")
    private String mAvaliablityStatus;

    /**
     * Holds MultiChannelOption objects, which writeList stores as Parcelable values tagged with
     * their class name.
     */
    @SerializedName("multichannel_options")
    private List<MultiChannelOption> mMultiChannelOptionsList;

    public String getStoreId() {
        return mStoreId;
    }

    public int getOnHandQuantity() {
        return mOnHandQuantity;
    }

    public int getThresholdQuantity() {
        return mThresholdQuantity;
    }

    public int getSaleableQuantity() {
        return mSaleableQuantity;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public String getStoreAddress() {
        return mStoreAddress;
    }

    public String getStoreMainPhone() {
        return mStoreMainPhone;
    }

    public float getDistance() {
        return mDistance;
    }

    public String getAvaliablityStatus() {
        return mAvaliablityStatus;
    }

    public List<MultiChannelOption> getMultiChannelOptions() {
        return mMultiChannelOptionsList;
    }

    /**
     * Reads in exactly the order writeToParcel writes: a string, three ints, three strings, a
     * float, a string, and then the list.
     */
    public StoreFF(Parcel in) {
        mStoreId = in.readString();
        mOnHandQuantity = in.readInt();
        mThresholdQuantity = in.readInt();
        mSaleableQuantity = in.readInt();
        mStoreName = in.readString();
        mStoreAddress = in.readString();
        mStoreMainPhone = in.readString();
        mDistance = in.readFloat();
        mAvaliablityStatus = in.readString();
        // Starts a fresh list for readList to fill; a null list written by writeToParcel comes
        // back empty, never null.
        mMultiChannelOptionsList = new ArrayList<MultiChannelOption>();
        // The class loader lets the parcel resolve MultiChannelOption and its CREATOR while it
        // reads the list items.
        in.readList(mMultiChannelOptionsList, this.getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int i) {
        dst.writeString(mStoreId);
        dst.writeInt(mOnHandQuantity);
        dst.writeInt(mThresholdQuantity);
        dst.writeInt(mSaleableQuantity);
        dst.writeString(mStoreName);
        dst.writeString(mStoreAddress);
        dst.writeString(mStoreMainPhone);
        dst.writeFloat(mDistance);
        dst.writeString(mAvaliablityStatus);
        dst.writeList(mMultiChannelOptionsList);
    }

    public static final Parcelable.Creator<StoreFF> CREATOR = new StoreFFCreator();
}
