/*
 * Price data for an offer: lists of Price entries for amount saved, list price and offer price,
 * plus the percentage saved kept as text. Gson fills these from JSON keys and they travel through
 * Parcels. The getters return the live lists, so any change a caller makes to them changes this
 * object.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Offer implements Parcelable {

    @SerializedName("AmountSaved")
    private List<Price> mAmountSavedList = new ArrayList<Price>();

    @SerializedName("ListPrice")
    private List<Price> mListPriceList = new ArrayList<Price>();

    @SerializedName("OfferPrice")
    private List<Price> mOfferPriceList = new ArrayList<Price>();

    /**
     * Kept as a string exactly as received; callers must parse it themselves if they need a
     * number.
     */
    @SerializedName("percentageSaved")
    private String mPercentageSaved;

    public Offer(){}

    public Offer(Parcel parcel) {
        readFromParcel(parcel);
    }

    public List<Price> getListPriceList() {
        return mListPriceList;
    }

    public List<Price> getOfferPriceList() {
        return mOfferPriceList;
    }

    public String getPercentageSaved() {
        return mPercentageSaved;
    }

    public List<Price> getAmountSavedList() {
        return mAmountSavedList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel: amount saved, list price, offer price, then the
     * percentage string. Each readList appends to the empty list the field starts with.
     */
    public void readFromParcel(Parcel parcel) {
        parcel.readList(mAmountSavedList, getClass().getClassLoader());
        parcel.readList(mListPriceList, getClass().getClassLoader());
        parcel.readList(mOfferPriceList, getClass().getClassLoader());
        mPercentageSaved = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(mAmountSavedList);
        out.writeList(mListPriceList);
        out.writeList(mOfferPriceList);
        out.writeString(mPercentageSaved);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(final int size) {
            return new Offer[size];
        }
    };

}
