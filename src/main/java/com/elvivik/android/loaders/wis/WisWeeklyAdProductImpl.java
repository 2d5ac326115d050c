/*
 * Adapts a weekly ad item into a carousel product. The image URL and the source item are set
 * through setters, and the name is taken from the item's title. dpci, tcin and price are always
 * null. The carousel tracking id and label are set only through their own setters. The object is
 * Parcelable, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.elvivik.android.loaders.wis;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.data.weeklyad.AKQAProductItemData;
import com.elvivik.android.data.wis.WisWeeklyAdProduct;

class WisWeeklyAdProductImpl implements WisWeeklyAdProduct {
    // Private Data Members
    private String mImageUrl;
    /**
     * Source weekly ad item; getName reads its title, and getWeeklyAdProductData returns it as it
     * is.
     */
    private AKQAProductItemData mWeeklyAdItem;
    private String mTrackingId;
    private String mLabel;

    // Public Constructor
    public WisWeeklyAdProductImpl() {
        // Do nothing.
    }

    // Package-Private Constructor
    WisWeeklyAdProductImpl(Parcel in) {
        mImageUrl = in.readString();
        // writeParcelable records the concrete class name, and AKQAProductDetailData's class
        // loader is used to resolve it when reading.
        mWeeklyAdItem = in.readParcelable(AKQAProductDetailData.class.getClassLoader());
        mTrackingId = in.readString();
        mLabel = in.readString();
    }

    // Implemented Interface Methods
    @Override
    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public String getDpci() {
        // This product type carries no dpci, tcin or price, so these getters return null.
        return null;
    }

    @Override
    public String getTcin() {
        return null;
    }

    @Override
    public String getName() {
        // The name comes from the weekly ad item's title; it is null until setWeeklyAdData is
        // given a non-null item.
        if (mWeeklyAdItem != null) {
            return mWeeklyAdItem.getTitle();
        }

        return null;
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public AKQAProductItemData getWeeklyAdProductData() {
        return mWeeklyAdItem;
    }

    // Accessors/Mutators
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Stored by reference, not copied.
     */
    public void setWeeklyAdData(AKQAProductItemData weeklyAdItem) {
        mWeeklyAdItem = weeklyAdItem;
    }

    @Override
    public String getCarouselTrackingId() {
        return mTrackingId;
    }

    @Override
    public void setCarouselTrackingId(String trackingId) {
        // Not set by the loader's buildCarouselProduct, so it stays null unless a caller sets it.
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

    // Public Parcelable Methods
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: image URL, item, tracking id, label.
        dest.writeString(mImageUrl);
        dest.writeParcelable(mWeeklyAdItem, flags);
        dest.writeString(mTrackingId);
        dest.writeString(mLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Static Parcelable Creator
    public static final Parcelable.Creator<WisWeeklyAdProductImpl> CREATOR = new Parcelable.Creator<WisWeeklyAdProductImpl>() {
        // Parcelable.Creator Methods
        @Override
        public WisWeeklyAdProductImpl createFromParcel(Parcel in) {
            // Rebuilds the product through the package-private Parcel constructor.
            return new WisWeeklyAdProductImpl(in);
        }

        @Override
        public WisWeeklyAdProductImpl[] newArray(int size) {
            return new WisWeeklyAdProductImpl[size];
        }
    };
}
