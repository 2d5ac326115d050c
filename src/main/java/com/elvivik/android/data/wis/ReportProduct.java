/*
 * Holds one product from a trending report, using Gson annotations with keys from
 * TrendingReport.Json, and is passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the same thirteen values in the same order, or every value
 * after the first mismatch lands in the wrong field. The tracking id and label are assigned
 * through the carousel setters.
 */
package com.elvivik.android.data.wis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.wis.TrendingReport.Json;
import com.elvivik.android.util.StringUtils;

/**
 * Model object representing a product in a trending report.
 */
public class ReportProduct implements WisCarouselProduct {

    @SerializedName(Json.DPCI)
    private String mDpci;

    @SerializedName(Json.TCIN)
    private String mTcin;

    @SerializedName(Json.AVAILABILITY)
    private String mAvailability;

    /**
     * Uses the same ImageURLPattern key as ShowcaseProduct's product image and is the image
     * fallback in getThumbUrl.
     */
    @SerializedName(Json.IMAGE_URL_PATTERN)
    private String mImageUrlPattern;

    @SerializedName(Json.IS_CARTWHEEL)
    private boolean mIsCartwheel;

    @SerializedName(Json.MANUFACTURER)
    private String mManufacturer;

    @SerializedName(Json.NAME)
    private String mName;

    @SerializedName(Json.PRICE)
    private String mPrice;

    @SerializedName(Json.PRICE_CURRENCY)
    private String mPriceCurrency;

    @SerializedName(Json.THUMB_URL)
    private String mThumbUrl;

    @SerializedName(Json.WEBCLASS)
    private String mWebclass;

    /**
     * Value to use for tracking the product when clicked from our carousel list.
     */
    private String mTrackingId;

    /**
     * Value to use for displaying as a label section header above carousel
     */
    private String mLabel;

    /**
     * Leaves every field unset (null or false) until Gson or the setters fill it.
     */
    public ReportProduct() {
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

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getWebclass() {
        return mWebclass;
    }

    /**
     * Falls back to mImageUrlPattern whenever StringUtils.isValid rejects mThumbUrl, so a report
     * entry with no thumbnail still yields the pattern value, which may itself be null.
     */
    public String getThumbUrl() {
        return !StringUtils.isValid(mThumbUrl) ? mImageUrlPattern : mThumbUrl;
    }

    @Override
    public String getImageUrl() {
        // Delegates to getThumbUrl so carousel code sees the same thumbnail-or-pattern fallback.
        return getThumbUrl();
    }

    @Override
    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrency() {
        return mPriceCurrency;
    }

    public String getAvailability() {
        return mAvailability;
    }

    public boolean isCartwheel() {
        return mIsCartwheel;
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
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format read back by ReportProduct(Parcel); a new field must be
        // added at the same position in both places.
        dest.writeString(mName);
        dest.writeString(mTcin);
        dest.writeString(mDpci);
        dest.writeString(mManufacturer);
        dest.writeString(mWebclass);
        dest.writeString(mThumbUrl);
        dest.writeString(mPrice);
        dest.writeString(mPriceCurrency);
        dest.writeString(mAvailability);
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (mIsCartwheel ? 1 : 0));
        dest.writeString(mTrackingId);
        dest.writeString(mLabel);
        // Written last, matching the final read in the Parcel constructor.
        dest.writeString(mImageUrlPattern);
    }

    /**
     * Required by Parcelable; rebuilds instances through the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<ReportProduct> CREATOR = new Parcelable.Creator<ReportProduct>() {
        @Override
        public ReportProduct createFromParcel(Parcel in) {
            return new ReportProduct(in);
        }

        @Override
        public ReportProduct[] newArray(int size) {
            return new ReportProduct[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel wrote them, because a Parcel stores values
     * by position, not by name.
     */
    ReportProduct(Parcel in) {
        mName = in.readString();
        mTcin = in.readString();
        mDpci = in.readString();
        mManufacturer = in.readString();
        mWebclass = in.readString();
        mThumbUrl = in.readString();
        mPrice = in.readString();
        mPriceCurrency = in.readString();
        mAvailability = in.readString();
        mIsCartwheel = in.readByte() != 0;
        mTrackingId = in.readString();
        mLabel = in.readString();
        mImageUrlPattern = in.readString();
    }


}
