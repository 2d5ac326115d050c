/*
 * Groups one deal with the detailed products that carry it, can be sorted by deal id, and travels
 * through Android parcels. The transformer builds instances through the package-private
 * constructor and the setters.
 */
package com.elvivik.android.data.pointinside;

import android.os.Parcel;
import android.os.Parcelable;

import com.torreria.products.Deal;

import java.util.List;

public class PiBlackFridayDeal implements Parcelable, Comparable<PiBlackFridayDeal> {

    private Deal mDeal;
    
    private List<PiDetailedProduct> mProducts;

    PiBlackFridayDeal() {
    }
    
    public Deal getDeal() {
        return mDeal;
    }
    
    public List<PiDetailedProduct> getProducts() {
        return mProducts;
    }
    
    public void setDeal(Deal deal) {
        mDeal = deal;
    }
    
    public void setProducts(List<PiDetailedProduct> products) {
        mProducts = products;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public PiBlackFridayDeal(Parcel in) {
        // Reads the deal and then the product list in the order writeToParcel writes them, using
        // this class's loader to resolve the parcelled types.
        ClassLoader classLoader = PiBlackFridayDeal.class.getClassLoader();
        mDeal = in.readParcelable(classLoader);
        mProducts = in.readArrayList(classLoader);
    }

    public static final Parcelable.Creator<PiBlackFridayDeal> CREATOR =
            new Parcelable.Creator<PiBlackFridayDeal>() {
        @Override
        public PiBlackFridayDeal createFromParcel(Parcel in) {
            return new PiBlackFridayDeal(in);
        }

        @Override
        public PiBlackFridayDeal[] newArray(int size) {
            return new PiBlackFridayDeal[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDeal, flags);
        dest.writeList(mProducts);
    }

    @Override
    public int compareTo(PiBlackFridayDeal deal) {
        // Orders by dealId with String.compareTo, so case matters; when either side has no deal,
        // the two compare as equal (0).
        int value = 0;
        if (mDeal != null && deal.mDeal != null) {
            value = mDeal.dealId.compareTo(deal.mDeal.dealId);
        }
        return value;
    }
}
