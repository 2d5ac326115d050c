/*
 * Immutable hero entry that copies its type, two image URLs, title, tracking id, dpci and service
 * name out of a HeroItem2 configuration and exposes them through the HeroItem interface. It can
 * also cross process or bundle boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and the type is carried as an enum
 * ordinal.
 */
package com.elvivik.android.loaders.wis;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.wis.HeroItem;
import com.elvivik.android.handler.home.HeroItem2;
import com.elvivik.android.handler.home.HeroType;

class HeroItemImpl implements HeroItem {
    // private data members

    private HeroType mType;
    private String mPortraitImageUrl;
    private String mLandscapeImageUrl;
    private String mTitle;
    private String mTrackingId;
    private String mDpci;
    private String mServiceName;


    /**
     * Each value is copied once at construction; config must be non-null, and null values from it
     * are stored as they are.
     */
    public HeroItemImpl(HeroItem2 config) {
        mType = config.getType();
        mPortraitImageUrl = config.getImagePortrait();
        mLandscapeImageUrl = config.getImageLandscape();
        mTitle = config.getLabel();
        mTrackingId = config.getTrackingId();
        mDpci = config.getDpci();
        mServiceName = config.getServiceName();
    }

    @Override
    public HeroType getType() {
        return mType;
    }

    @Override
    public String getPortraitImageUrl() {
        return mPortraitImageUrl;
    }

    @Override
    public String getLandscapeImageUrl() {
        return mLandscapeImageUrl;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getTrackingId() {
        return mTrackingId;
    }

    @Override
    public String getDpci() {
        return mDpci;
    }

    @Override
    public String getShortTitle() {
        // No separate short title is kept; it is always the same as the title.
        return getTitle();
    }

    @Override
    public String getServiceName() {
        return mServiceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written as its ordinal, and the reading side indexes HeroType.values() with
        // it, so reordering HeroType constants changes what parceled data decodes to; a null mType
        // fails here.
        dest.writeInt(mType.ordinal());
        dest.writeString(mPortraitImageUrl);
        dest.writeString(mLandscapeImageUrl);
        dest.writeString(mTitle);
        dest.writeString(mTrackingId);
        dest.writeString(mDpci);
        dest.writeString(mServiceName);
    }

    /**
     * Protected so subclasses can call super(in) before reading their own fields; the read order
     * mirrors writeToParcel exactly.
     */
    protected HeroItemImpl(Parcel in) {
        mType = HeroType.values()[in.readInt()];
        mPortraitImageUrl = in.readString();
        mLandscapeImageUrl = in.readString();
        mTitle = in.readString();
        mTrackingId = in.readString();
        mDpci = in.readString();
        mServiceName = in.readString();
    }

    /**
     * Required by the Parcelable contract to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<HeroItemImpl> CREATOR = new Parcelable.Creator<HeroItemImpl>() {
        @Override
        public HeroItemImpl createFromParcel(Parcel source) {
            return new HeroItemImpl(source);
        }

        @Override
        public HeroItemImpl[] newArray(int size) {
            return new HeroItemImpl[size];
        }
    };
}
