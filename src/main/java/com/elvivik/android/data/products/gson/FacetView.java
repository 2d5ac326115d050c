/*
 * Wraps one facet's list of Entry objects and offers it under two interfaces: getEntryList as
 * IFacetData and getRefineCategoryList as RefineCategoryData. Each of these lists is built from
 * mEntryList on the first call and then kept, even when it is empty. Only mEntryList is parcelled,
 * so both lists are rebuilt after unparcelling.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.RefineCategoryData;

import java.util.ArrayList;
import java.util.List;

public class FacetView implements Parcelable {
    public static final Parcelable.Creator CREATOR = new FacetViewCreator();

    @SerializedName("Entry")
    private List<Entry> mEntryList = new ArrayList<Entry>();

    private List<IFacetData> mFacetDataList;

    private List<RefineCategoryData> mRefineCategoryDataList;

    public FacetView() {

    }

    public FacetView(Parcel in) {
        readFromParcel(in);
    }

    public List<IFacetData> getEntryList() {
        if (mFacetDataList != null) {
            return mFacetDataList;
        }

        // The copy is taken once, so entries added to mEntryList later, for example by another
        // readFromParcel, do not appear in the cached list; the Entry objects themselves are
        // shared.
        mFacetDataList = new ArrayList<IFacetData>();
        mFacetDataList.addAll(mEntryList);

        return mFacetDataList;
    }

    public List<RefineCategoryData> getRefineCategoryList() {

        if (mRefineCategoryDataList != null) {
            return mRefineCategoryDataList;
        }

        // Built the same way as the IFacetData list, but kept separately so that each interface
        // gets its own typed list.
        mRefineCategoryDataList = new ArrayList<RefineCategoryData>();
        mRefineCategoryDataList.addAll(mEntryList);

        return mRefineCategoryDataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        in.readList(mEntryList, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mEntryList);
    }
}
