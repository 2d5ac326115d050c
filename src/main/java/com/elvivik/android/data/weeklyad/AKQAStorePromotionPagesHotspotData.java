/*
 * Describes one hotspot region on a weekly ad page: its shape, coordinate strings, image, link,
 * title, description and optional product tooltip data. Gson fills it from JSON, and pages carry
 * lists of it through parcels. The private readFormParcel reads fields in the same order that
 * writeToParcel writes them, ending with the nested tooltip data.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AKQAStorePromotionPagesHotspotData implements Parcelable {

    public static final Creator CREATOR = new Creator() {
        @Override
        public AKQAStorePromotionPagesHotspotData createFromParcel(Parcel parcel) {
            return new AKQAStorePromotionPagesHotspotData(parcel);
        }

        @Override
        public AKQAStorePromotionPagesHotspotData[] newArray(int size) {
            return new AKQAStorePromotionPagesHotspotData[size];
        }
    };

    /**
     * Shape and coordinates are stored as raw strings and are not parsed here.
     */
    @SerializedName("areashape")
    private String mAreaShape;

    /**
     * The field follows the JSON key coordinatetaginatetag exactly, so changing the key text
     * breaks parsing of this value.
     */
    @SerializedName("coordinatetaginatetag")
    private String mCoordinateTaginateTag;

    @SerializedName("image")
    private String mImage;

    @SerializedName("link")
    private String mLink;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    /**
     * A second coordinate string, kept separately from the unscaled one above.
     */
    @SerializedName("coordinatetag_scaled")
    private String mCoordinateTagScaled;

    /**
     * Nested item data. It stays null when the JSON has no tooltip_data.
     */
    @SerializedName("tooltip_data")
    private AKQAProductItemData mToolTipData;



    public AKQAStorePromotionPagesHotspotData() {

    }

    /**
     * Used by CREATOR, which is how the page's readList rebuilds each hotspot.
     */
    public AKQAStorePromotionPagesHotspotData(Parcel in) {
        readFormParcel(in);
    }


    public String getAreashape() {
        return mAreaShape;
    }

    public String getCoordinateTaginateTag() {
        return mCoordinateTaginateTag;
    }

    public String getImage() {
        return mImage;
    }

    public String getLink() {
        return mLink;
    }

    public String getTitle() { return mTitle; }

    public String getDescription() {
        return mDescription;
    }

    public String getCoordinateTagScaled() {
        return mCoordinateTagScaled;
    }

    public AKQAProductItemData getToolTipData() { return mToolTipData;}


    @Override
    public int describeContents() {
        return 0;
    }


    private void readFormParcel(final Parcel parcel) {
        mAreaShape = parcel.readString();
        mCoordinateTaginateTag = parcel.readString();
        mImage = parcel.readString();
        mLink = parcel.readString();
        mTitle = parcel.readString();
        mDescription = parcel.readString();
        mCoordinateTagScaled = parcel.readString();
        // Must stay last to match writeToParcel. The class loader lets the nested item type be
        // found.
        mToolTipData = parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mAreaShape);
        parcel.writeString(mCoordinateTaginateTag);
        parcel.writeString(mImage);
        parcel.writeString(mLink);
        parcel.writeString(mTitle);
        parcel.writeString(mDescription);
        parcel.writeString(mCoordinateTagScaled);
        // Null tooltip data is written as null and is read back as null.
        parcel.writeParcelable(mToolTipData, i);
    }
}
