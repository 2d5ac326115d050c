/*
 * Holds one ESPItem as Gson reads it: identifiers, description, detail lines, primary images and a
 * price list. It is parcelled with one shared field order. getPrice turns the first Price entry
 * into a formatted string on first use and keeps it in mPrice, which is neither set by Gson nor
 * parcelled.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ESPItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ESPItemCreator();

    @SerializedName("DPCI")
    private String mDPCI;

    @SerializedName("partNumber")
    private String mPartNumber;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("details")
    private List<String> mDetailsList = new ArrayList<String>();

    @SerializedName("PrimaryImage")
    private List<ProductImage> mPrimaryImages = new ArrayList<ProductImage>();

    @SerializedName("Price")
    private List<Price> mPriceList = new ArrayList<Price>();

    /**
     * Cache for getPrice; only mPriceList is written to the parcel, so this value is rebuilt from
     * it after unparcelling.
     */
    private String mPrice;

    @SerializedName("catEntryId")
    private String mCatEntryId;

    public ESPItem() {
    }

    public ESPItem(Parcel in) {
        readFromParcel(in);
    }

    public String getDPCI() {
        return mDPCI;
    }

    public String getPartNumber() {
        return mPartNumber;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<String> getDetails() {
        return mDetailsList;
    }

    public List<ProductImage> getPrimaryImages() {
        return mPrimaryImages;
    }

    public String getPrice() {
        // Only the first Price counts, so with two prices the second is ignored. With an empty
        // list, null is returned and the lookup runs again on the next call.
        if (mPrice == null) {
            if (mPriceList.size() > 0) {
                mPrice = mPriceList.get(0).getFormattedPrice();
            }
        }

        return mPrice;
    }

    public String getCatEntryId() {
        return mCatEntryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        mDPCI = in.readString();
        mPartNumber = in.readString();
        mDescription = in.readString();
        // readStringList and readList fill the already-initialized lists in place; the order must
        // match writeToParcel.
        in.readStringList(mDetailsList);
        in.readList(mPrimaryImages, getClass().getClassLoader());
        in.readList(mPriceList, getClass().getClassLoader());
        mCatEntryId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDPCI);
        dest.writeString(mPartNumber);
        dest.writeString(mDescription);
        dest.writeStringList(mDetailsList);
        dest.writeList(mPrimaryImages);
        dest.writeList(mPriceList);
        dest.writeString(mCatEntryId);
    }
}
