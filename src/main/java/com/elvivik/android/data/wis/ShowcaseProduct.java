/*
 * Holds one product shown in a showcase, mapped by Gson from the keys in the nested Json interface
 * and passed between Android components as a Parcelable. Unlike ReportProduct it has no thumbnail
 * fallback: getImageUrl returns the product image field as is. writeToParcel and the Parcel
 * constructor share a fixed order of eleven strings that must stay aligned.
 */
package com.elvivik.android.data.wis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Product object representing a product in a showcase.
 */
public class ShowcaseProduct implements WisCarouselProduct {

    @SerializedName(Json.NAME)
    private String mName;

    @SerializedName(Json.TCIN)
    private String mTcin;

    @SerializedName(Json.DPCI)
    private String mDpci;

    /**
     * Read from the ImageURLPattern key, the same key ReportProduct uses for its image pattern.
     */
    @SerializedName(Json.PRODUCT_IMAGE)
    private String mProductImage;

    @SerializedName(Json.PRICE)
    private String mPrice;

    @SerializedName(Json.PRICE_CURRENCY)
    private String mPriceCurrency;

    @SerializedName(Json.CATEGORY_ID)
    private String mCategoryId;

    @SerializedName(Json.CATEGORY_NAME)
    private String mCategoryName;

    @SerializedName(Json.STORE_ID)
    private String mStoreId;

    /**
     * Value to use for tracking the product when clicked from our carousel list.
     */
    private String mTrackingId;

    /**
     * Value to use for displaying as a label section header above carousel
     */
    private String mLabel;

    /**
     * JSON member names; changing a value here changes which member of the payload fills the
     * field.
     */
    interface Json {
        String NAME = "name";
        String TCIN = "tcin";
        String DPCI = "dpci";
        String PRODUCT_IMAGE = "ImageURLPattern";
        String PRICE = "price";
        String PRICE_CURRENCY = "priceCurrency";
        String CATEGORY_ID = "categoryId";
        String CATEGORY_NAME = "categoryName";
        String STORE_ID = "storeId";
    }

    /**
     * Leaves every field null until Gson or the setters fill it.
     */
    public ShowcaseProduct() {
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getTcin() {
        return mTcin;
    }

    @Override
    public String getDpci() {
        return mDpci;
    }

    public String getProductImage() {
        return mProductImage;
    }

    @Override
    public String getImageUrl() {
        // No fallback: a null or empty product image is returned to the caller unchanged.
        return getProductImage();
    }

    @Override
    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrency() {
        return mPriceCurrency;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getStoreId() {
        return mStoreId;
    }

    @Override
    public String getCarouselTrackingId() {
        return mTrackingId;
    }

    @Override
    public void setCarouselTrackingId(String trackingId) {
        mTrackingId = trackingId;
    }

    @Override
    public String getCarouselLabel() {
        return mLabel;
    }

    @Override
    public void setCarouselLabel(String label) {
        mLabel = label;
    }

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format; ShowcaseProduct(Parcel) reads the same eleven strings in
        // the same sequence.
        dest.writeString(mName);
        dest.writeString(mTcin);
        dest.writeString(mDpci);
        dest.writeString(mProductImage);
        dest.writeString(mPrice);
        dest.writeString(mPriceCurrency);
        dest.writeString(mCategoryId);
        dest.writeString(mCategoryName);
        dest.writeString(mStoreId);
        // Tracking id and label are parcelled too, so values assigned through the carousel setters
        // survive the trip.
        dest.writeString(mTrackingId);
        dest.writeString(mLabel);
    }

    /**
     * Required by Parcelable; delegates to the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<ShowcaseProduct> CREATOR = new Parcelable.Creator<ShowcaseProduct>() {
        @Override
        public ShowcaseProduct createFromParcel(Parcel in) {
            return new ShowcaseProduct(in);
        }

        @Override
        public ShowcaseProduct[] newArray(int size) {
            return new ShowcaseProduct[size];
        }
    };

    /**
     * Must mirror writeToParcel exactly, since values are read back by position.
     */
    ShowcaseProduct(Parcel in) {
        mName = in.readString();
        mTcin = in.readString();
        mDpci = in.readString();
        mProductImage = in.readString();
        mPrice = in.readString();
        mPriceCurrency = in.readString();
        mCategoryId = in.readString();
        mCategoryName = in.readString();
        mStoreId = in.readString();
        mTrackingId = in.readString();
        mLabel = in.readString();
    }

}
