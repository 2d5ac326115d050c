/*
 * Holds one page of a store's weekly ad: its index, image URL and size, display number, a scaled
 * width, and the hotspot areas on the page. Gson fills it from JSON, and it is passed between
 * components as a Parcelable together with its hotspot list. Most values stay as the strings the
 * JSON gives; only the new image width is an int.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AKQAStorePromotionPagesData implements Parcelable {

    public static final Creator CREATOR = new Creator() {
        @Override
        public AKQAStorePromotionPagesData createFromParcel(Parcel parcel) {
            return new AKQAStorePromotionPagesData(parcel);
        }

        @Override
        public AKQAStorePromotionPagesData[] newArray(int size) {
            return new AKQAStorePromotionPagesData[size];
        }
    };

    @SerializedName("pageindex")
    private String mPageindex;

    @SerializedName("imageurl")
    private String mImageurl;

    /**
     * Height and width are kept as strings, so callers must parse them before doing arithmetic.
     */
    @SerializedName("imageheight")
    private String mImageHeight;

    @SerializedName("imagewidth")
    private String mImageWidth;

    @SerializedName("displaypagenumber")
    private String mDisplayPageNumber;

    @SerializedName("newimagewidth")
    private int mNewImageWidth;

    /**
     * Starts as an empty list, so the getter does not return null when the key is absent from the
     * JSON. This is also the list that readFromParcel fills.
     */
    @SerializedName("hotspots")
    private List<AKQAStorePromotionPagesHotspotData> mHotSpotDataList = new ArrayList<>();



    public AKQAStorePromotionPagesData() {

    }

    public AKQAStorePromotionPagesData(Parcel in) {
        readFromParcel(in);
    }

    public String getPageIndex() {
        return mPageindex;
    }

    public String getImageUrl() {
        return mImageurl;
    }

    public String getImageHeight() {
        return mImageHeight;
    }

    public String getImageWidth() {
        return mImageWidth;
    }

    public String getDisplayPageNumber() {
        return mDisplayPageNumber;
    }

    public int getNewImageWidth() {
        return mNewImageWidth;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes also change this page.
     */
    public List<AKQAStorePromotionPagesHotspotData> getHotspotDataList() {
        return mHotSpotDataList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(final Parcel parcel) {
        mPageindex = parcel.readString();
        mImageurl = parcel.readString();
        mImageHeight = parcel.readString();
        mImageWidth = parcel.readString();
        mDisplayPageNumber = parcel.readString();
        mNewImageWidth = parcel.readInt();
        // readList appends into the existing list, which the field initializer has already created
        // before the constructor body runs. Each item is rebuilt with this class's loader.
        parcel.readList(mHotSpotDataList, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mPageindex);
        parcel.writeString(mImageurl);
        parcel.writeString(mImageHeight);
        parcel.writeString(mImageWidth);
        parcel.writeString(mDisplayPageNumber);
        parcel.writeInt(mNewImageWidth);
        // writeList writes each hotspot as a Parcelable, matching the readList call above.
        parcel.writeList(mHotSpotDataList);
    }
}
