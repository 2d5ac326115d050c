/*
 * Extends a weekly ad listing with a description, fine print, a link and a list of grouped
 * listings, and answers IProductDetailData. A listing counts as a collection parent only when that
 * list is non-empty. Variations, ESP items and a return policy are not offered. Parceling writes
 * the parent's fields first through super and then its own, and the Parcel constructor reads them
 * in the same order.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.IProductDetailData;
import com.elvivik.android.data.products.gson.ESPItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A weekly ad listing with its details, as the listing detail call returns it. A collection
 * listing holds its grouped products in "collection".
 */
public class AKQAProductDetailData extends AKQAProductItemData implements IProductDetailData {

    public static final Creator<AKQAProductDetailData> CREATOR = new Creator<AKQAProductDetailData>() {
        @Override
        public AKQAProductDetailData createFromParcel(Parcel in) {
            return new AKQAProductDetailData(in);
        }

        @Override
        public AKQAProductDetailData[] newArray(int size) {
            return new AKQAProductDetailData[size];
        }
    };

    @SerializedName("description")
    private String mDescription;

    @SerializedName("fineprint")
    private String mFineprint;

    @SerializedName("listinglink")
    private String mListingLink;

    /**
     * Starts empty so readFromParcel has a list to fill and callers can iterate without a check.
     */
    @SerializedName("collection")
    private List<AKQAProductDetailData> mCollection = new ArrayList<>();

    public AKQAProductDetailData() {
    }

    protected AKQAProductDetailData(Parcel in) {
        // Must run first: the parent reads its fields from the front of the parcel, and the fields
        // here begin where it stops.
        super(in);
        mDescription = in.readString();
        mFineprint = in.readString();
        mListingLink = in.readString();
        // Each child is rebuilt through this class's own CREATOR, so collections nested to any
        // depth parcel the same way.
        in.readTypedList(mCollection, CREATOR);
    }

    public String getDescription() {
        return mDescription;
    }

    public String getFineprint() {
        return mFineprint;
    }

    public String getListingLink() {
        return mListingLink;
    }

    public List<AKQAProductDetailData> getCollection() {
        return mCollection != null ? mCollection : new ArrayList<AKQAProductDetailData>();
    }

    @Override
    public boolean isCollectionParent() {
        // Checks the field directly: both null and empty mean there is no collection.
        return mCollection != null && !mCollection.isEmpty();
    }

    @Override
    public boolean isVariationParent() {
        return false;
    }

    @Override
    public List<ESPItem> getESPItemList() {
        return null;
    }

    @Override
    public String getReturnPolicyMessage() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mDescription);
        parcel.writeString(mFineprint);
        parcel.writeString(mListingLink);
        // The getter turns a null list into an empty one, so the reader always receives a list.
        parcel.writeTypedList(getCollection());
    }
}
