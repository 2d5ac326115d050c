/*
 * Describes one store, either filled by Gson from JSON or built from four values by
 * AKQAStorePromotionsData.getStoreData, and passed between components as a Parcelable.
 * getDisplayName strips a fixed prefix from the store name, chosen by tier. The parcel layout is
 * city, state, postal code, slug, store id, name, tier, and readFromParcel reads in that same
 * order.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AKQAStoreData implements Parcelable {

    public static final Creator<AKQAStoreData> CREATOR = new Creator<AKQAStoreData>() {
        @Override
        public AKQAStoreData createFromParcel(Parcel in) {
            return new AKQAStoreData(in);
        }

        @Override
        public AKQAStoreData[] newArray(int size) {
            return new AKQAStoreData[size];
        }
    };

    /**
     * Both prefixes end in a space, so removing one leaves no leading blank before the rest of the
     * name.
     */
    private static final String CITY_TARGET = "CityTarget ";
    private static final String TARGET = "Target ";
    @SerializedName("slug")
    private String mSlug;
    @SerializedName("name")
    private String mName;
    @SerializedName("tier")
    private int mTier;
    @SerializedName("storeid")
    private int mStoreId;
    @SerializedName("city")
    private String mCity = null;
    @SerializedName("state")
    private String mState = null;
    @SerializedName("postalcode")
    private String mPostalCode = null;

    public AKQAStoreData() {
    }

    /**
     * Package-private. CREATOR uses it to rebuild an instance from a parcel.
     */
    AKQAStoreData(final Parcel in) {
        readFromParcel(in);
    }

    /**
     * Leaves city, state and postal code null, since only these four values are given.
     */
    public AKQAStoreData(String slug, int storeId, String storeName, int storeType) {
        mSlug = slug;
        mStoreId = storeId;
        mName = storeName;
        mTier = storeType;
    }

    public String getCity() {
        return mCity;
    }

    public String getState() {
        return mState;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getSlug() {
        return mSlug;
    }

    public int getStoreId() {
        return mStoreId;
    }

    public String getName() {
        return mName;
    }

    public int getTier() {
        return mTier;
    }

    /**
     * Tier 1 removes every occurrence of CITY_TARGET and any other tier removes TARGET. For
     * example, a tier-1 name made of CITY_TARGET followed by "Downtown" gives "Downtown". A null
     * name gives "" rather than null.
     */
    public String getDisplayName() {
        if (mName != null) {
            return mTier == 1 ? mName.replace(CITY_TARGET, "") : mName.replace(TARGET, "");
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(final Parcel parcel) {
        mCity = parcel.readString();
        mState = parcel.readString();
        mPostalCode = parcel.readString();
        mSlug = parcel.readString();
        mStoreId = parcel.readInt();
        mName = parcel.readString();
        mTier = parcel.readInt();
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match readFromParcel field for field.
        parcel.writeString(mCity);
        parcel.writeString(mState);
        parcel.writeString(mPostalCode);
        parcel.writeString(mSlug);
        parcel.writeInt(mStoreId);
        parcel.writeString(mName);
        parcel.writeInt(mTier);
    }
}
