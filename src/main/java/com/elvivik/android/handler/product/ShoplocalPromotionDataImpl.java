/*
 * Holds one weekly-ad promotion record (an id, an image URL, a title, and sale and post start and
 * end dates kept as strings) and carries it between processes as a Parcelable. The no-arg
 * constructor sets every field to an empty string. The Parcel constructor restores the fields in
 * the order writeToParcel wrote them.
 */
package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.weeklyad.ShoplocalPromotionData;

public class ShoplocalPromotionDataImpl implements ShoplocalPromotionData {

    private String mPromotionId;
    private String mImageUrl;
    private String mSaleStartDate;
    private String mSaleEndDate;
    private String mPostStartDate;
    private String mPostEndDate;
    private String mTitle;

    public ShoplocalPromotionDataImpl() {
        // Empty strings rather than null, so every getter on a new instance returns a non-null
        // value until a setter replaces it.
        mPromotionId = "";
        mImageUrl = "";
        mSaleStartDate = "";
        mSaleEndDate = "";
        mTitle = "";
        mPostStartDate = "";
        mPostEndDate = "";
    }

    public ShoplocalPromotionDataImpl(final Parcel in) {
        mPromotionId = in.readString();
        mImageUrl = in.readString();
        mSaleStartDate = in.readString();
        mSaleEndDate = in.readString();
        mTitle = in.readString();
        // Post end date comes before post start date in the parcel, mirroring writeToParcel. When
        // fields are added, this order, not the declaration order, must be kept.
        mPostEndDate = in.readString();
        mPostStartDate = in.readString();
    }

    @Override
    public String getPromotionId() {
        return mPromotionId;
    }

    public void setPromotionId(final String promotionId) {
        this.mPromotionId = promotionId;
    }

    @Override
    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    @Override
    public String getSaleStartDate() {
        return mSaleStartDate;
    }

    public void setSaleStartDate(final String saleStartDate) {
        this.mSaleStartDate = saleStartDate;
    }

    @Override
    public String getSaleEndDate() {
        return mSaleEndDate;
    }

    public void setSaleEndDate(final String saleEndDate) {
        this.mSaleEndDate = saleEndDate;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        this.mTitle = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mPromotionId);
        dest.writeString(mImageUrl);
        dest.writeString(mSaleStartDate);
        dest.writeString(mSaleEndDate);
        dest.writeString(mTitle);
        // The sequence matches what the Parcel constructor reads: id, image URL, sale start, sale
        // end, title, post end, post start.
        dest.writeString(mPostEndDate);
        dest.writeString(mPostStartDate);
    }

    @Override
    public String getPostStartDate() {
        return mPostStartDate;
    }

    public void setPostStartDate(final String postStartDate) {
        this.mPostStartDate = postStartDate;
    }

    @Override
    public String getPostEndDate() {
        return mPostEndDate;
    }

    public void setPostEndDate(final String postEndDate) {
        this.mPostEndDate = postEndDate;
    }

    /**
     * Android finds this field by name when unparcelling. It delegates to
     * ShoplocalPromotionDataCreator, which calls the Parcel constructor.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator CREATOR = new ShoplocalPromotionDataCreator();
}
