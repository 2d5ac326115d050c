/*
 * Models one page of weekly ad listings: the total over all pages, this page's items and the
 * price-good dates, read by Gson and parceled as IProductListPageData. The date getters reach into
 * the nested AKQAPriceGoodData and return null when it is absent. Parceling writes the count, the
 * list and the nested Parcelable in that order, and the Parcel constructor reads them back in the
 * same order.
 */
package com.elvivik.android.data.weeklyad;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.IProductListPageData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of weekly ad listings (a category, all items or a search) with the total count over all
 * pages and the dates the prices are good for.
 */
public class AKQAListPageData implements IProductListPageData {

    public static final Creator<AKQAListPageData> CREATOR = new Creator<AKQAListPageData>() {
        @Override
        public AKQAListPageData createFromParcel(Parcel in) {
            return new AKQAListPageData(in);
        }

        @Override
        public AKQAListPageData[] newArray(int size) {
            return new AKQAListPageData[size];
        }
    };

    /**
     * Counts all pages, so it can exceed the size of mProducts. For example, a total of 45 can
     * come with only 20 items on this page.
     */
    @SerializedName("total_count")
    private int mTotalItemCount;

    @SerializedName("listings")
    private List<AKQAProductItemData> mProducts = new ArrayList<>();

    @SerializedName("price_good")
    private AKQAPriceGoodData mPriceGoodData;

    public AKQAListPageData() {
    }

    /**
     * Keeps the caller's list itself; a null list is tolerated because the getter guards against
     * it.
     */
    public AKQAListPageData(final int totalItemCount, final List<AKQAProductItemData> products) {
        mTotalItemCount = totalItemCount;
        mProducts = products;
    }

    AKQAListPageData(final Parcel in) {
        mTotalItemCount = in.readInt();
        // Each item is written with its class, so collection details stay details.
        in.readList(mProducts, AKQAProductItemData.class.getClassLoader());
        mPriceGoodData = in.readParcelable(AKQAPriceGoodData.class.getClassLoader());
    }

    @Override
    public int getTotalItemCount() {
        return mTotalItemCount;
    }

    public List<AKQAProductItemData> getWeeklyAdProducts() {
        return mProducts != null ? mProducts : new ArrayList<AKQAProductItemData>();
    }

    public String getPriceGoodFrom() {
        return mPriceGoodData != null ? mPriceGoodData.getPriceGoodFrom() : null;
    }

    public String getPriceGoodTo() {
        return mPriceGoodData != null ? mPriceGoodData.getPriceGoodTo() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mTotalItemCount);
        // Goes through the getter, so a null list is written as an empty one.
        parcel.writeList(getWeeklyAdProducts());
        parcel.writeParcelable(mPriceGoodData, flags);
    }
}
