/*
 * Groups a store with its list of weekly ad promotions. Gson fills the flat name, slug, id and
 * tier fields and the promotions from JSON, and getStoreData then builds and caches an
 * AKQAStoreData from those flat fields. clone keeps that store object and swaps in a new promotion
 * list. Only the store object and the promotions are written to a parcel, so an instance read back
 * gets its store data from mStore alone.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AKQAStorePromotionsData implements Parcelable {
    public AKQAStorePromotionsData() {
    }

    public AKQAStorePromotionsData(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<AKQAStorePromotionsData> CREATOR
            = new Parcelable.Creator<AKQAStorePromotionsData>() {
        @Override
        public AKQAStorePromotionsData createFromParcel(Parcel parcel) {
            return new AKQAStorePromotionsData(parcel);
        }

        @Override
        public AKQAStorePromotionsData[] newArray(int size) {
            return new AKQAStorePromotionsData[size];
        }
    };

    @SerializedName("name")
    private String mName;
    @SerializedName("slug")
    private String mSlug;
    @SerializedName("storeid")
    private int mStoreId;
    @SerializedName("tier")
    private int mTier;

    @SerializedName("promotions")
    private List<AKQAPromotionData> mPromotions = new ArrayList<>();

    /**
     * Not in the JSON. It is set lazily by getStoreData, by the clone constructor, or from a
     * parcel.
     */
    private AKQAStoreData mStore;


    /**
     * Calls getStoreData on the source, so the source also caches its store and both instances
     * share it. The given list is used as it is, not copied.
     */
    private AKQAStorePromotionsData(AKQAStorePromotionsData storePromotionData,
                                    List<AKQAPromotionData> dynamicWeeklyAdPromotionTypes) {
        mStore = storePromotionData.getStoreData();
        mPromotions = dynamicWeeklyAdPromotionTypes;
    }

    /**
     * Builds the store only on the first call when none is set, then returns that same object on
     * every later call.
     */
    public AKQAStoreData getStoreData() {
        if (mStore != null) {
            return mStore;
        } else {
            mStore = new AKQAStoreData(mSlug, mStoreId, mName, mTier);
        }
        return mStore;
    }

    public List<AKQAPromotionData> getPromotions() {
        return mPromotions;
    }


    public AKQAStorePromotionsData clone(List<AKQAPromotionData> promotionList) {
        return new AKQAStorePromotionsData(this, promotionList);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(final Parcel parcel) {
        mStore = parcel.readParcelable(getClass().getClassLoader());
        // Appends to the list the field initializer created. Each item is rebuilt through
        // AKQAPromotionData's creator.
        parcel.readList(mPromotions, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mStore, i);
        parcel.writeList(mPromotions);
    }

}
