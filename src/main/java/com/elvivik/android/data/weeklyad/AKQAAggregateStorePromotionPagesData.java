/*
 * Holds one store, one of its promotions and that promotion's flyer pages as Gson reads them; it
 * is not Parcelable. The page getter turns a null list from the answer into a fresh empty one.
 */
package com.elvivik.android.data.weeklyad;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The flyer pages of one promotion of one store, with that store and promotion.
 */
public class AKQAAggregateStorePromotionPagesData {

    @SerializedName("store")
    private AKQAStoreData mStore;

    @SerializedName("promotion")
    private AKQAPromotionData mPromotion;

    @SerializedName("pages")
    private List<AKQAStorePromotionPagesData> mPages = new ArrayList<>();

    public AKQAStoreData getStoreData() {
        return mStore;
    }

    public AKQAPromotionData getPromotion() {
        return mPromotion;
    }

    public List<AKQAStorePromotionPagesData> getStorePromotionPageList() {
        return mPages != null ? mPages : new ArrayList<AKQAStorePromotionPagesData>();
    }
}
