/*
 * Represents one facet or refinement entry, with a value, label, count and a list of key/value
 * ExtendedData, and serves both RefineCategoryData and IFacetData. The ids returned by
 * getCategoryId, getDimensionId and getEndecaNId are not JSON fields of their own. Each getter
 * scans the extended data for its key on the first call and caches the result. Only count, value,
 * label and extended data are parcelled, so the ids are found again from the extended data after
 * unparcelling.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.RefineCategoryData;

import java.util.ArrayList;
import java.util.List;

public class Entry implements Parcelable, RefineCategoryData, IFacetData {
    /**
     * These are the keys that the lazy id getters look up in the extended data through
     * getValueFromKey.
     */
    private static final String CATEGORY_ID = "categoryId";
    private static final String DIMENSION_ID = "dimensionId";
    private static final String ENDECAN_ID = "endecaId";

    public static final Parcelable.Creator CREATOR = new EntryCreator();

    @SerializedName("entryValue")
    private String mEntryValue;

    @SerializedName("label")
    private String mLabel;

    @SerializedName("count")
    private int mCount;

    @SerializedName("ExtendedData")
    private List<ExtendedData> mExtendedDataList = new ArrayList<ExtendedData>();

    @SerializedName("value")
    private String mSuggestionValue;

    /**
     * Caches filled by the lazy getters. Null means not yet found, so a key absent from the
     * extended data is searched again on every call.
     */
    private String mCategoryId;

    private String mDimensionId;

    private String mEndecaNId;

    public Entry() {
    }

    public Entry(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String getValue() {
        return mEntryValue;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public String getDimensionId() {
        if (mDimensionId != null) {
            return mDimensionId;
        }

        mDimensionId = getValueFromKey(DIMENSION_ID);
        return mDimensionId;
    }

    @Override
    public String getEndecaNId() {
        if (mEndecaNId != null) {
            return mEndecaNId;
        }

        mEndecaNId = getValueFromKey(ENDECAN_ID);
        return mEndecaNId;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    /**
     * Returns the same label as getLabel.
     */
    @Override
    public String getName() {
        return mLabel;
    }

    @Override
    public String getCategoryId() {
        if (mCategoryId != null) {
            return mCategoryId;
        }

        mCategoryId = getValueFromKey(CATEGORY_ID);
        return mCategoryId;
    }

    @Override
    public boolean equalsCategoryId(RefineCategoryData categoryData) {

        // Reads through getCategoryId(), which fills the field from the extended data when it is
        // still empty.
        if (categoryData == null || getCategoryId() == null) {
            return false;
        }

        // mCategoryId is non-null here because the check above went through getCategoryId; if the
        // other entry's id is null, equals gives false.
        return mCategoryId.equals(categoryData.getCategoryId());
    }

    public String getValueFromKey(String key) {

        // Null or empty extended data yields null without scanning.
        if (mExtendedDataList == null || mExtendedDataList.size() <= 0) {
            return null;
        }

        // A linear scan in which the first matching key wins and any later duplicates are ignored.
        // For example, with entries (dimensionId, 5) and (categoryId, 12), the key categoryId
        // returns 12.
        for (ExtendedData extendedData : mExtendedDataList) {
            if (extendedData.getKey().equals(key)) {
                return extendedData.getValue();
            }
        }

        return null;
    }

    public String getSuggestionValue() {
        return mSuggestionValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // The order (count, value, label, extended data) must match writeToParcel.
        mCount = in.readInt();
        mEntryValue = in.readString();
        mLabel = in.readString();
        in.readList(mExtendedDataList, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCount);
        dest.writeString(mEntryValue);
        dest.writeString(mLabel);
        dest.writeList(mExtendedDataList);
    }
}
