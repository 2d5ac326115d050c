/*
 * Wraps one price entry from the JSON answer as three raw strings and serves them through
 * PriceData and through lookup by key. Gson fills the fields by the key constants, and
 * getPropertyValue uses the same constants to pick a field. The dollar amount is parsed from the
 * formatted text rather than from the cents value, and the Currency is built from the code on
 * every call. Parceling writes and reads the three strings in one fixed order.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.PriceData;
import com.elvivik.android.util.PriceFormatter;

import java.util.Currency;

/**
 * Gson price entry of offers, list prices, savings and the price range of a result page. The
 * values are read by key: "priceValue" (whole cents as an integer string), "formattedPriceValue"
 * ("$19.99") and "currencyCode" ("USD").
 */
public class Price implements PriceData {

    /**
     * These names are both the Gson keys and the keys getPropertyValue accepts, so renaming one
     * changes both at once.
     */
    public static final String PRICE_VALUE = "priceValue";
    public static final String FORMATTED_PRICE_VALUE = "formattedPriceValue";
    public static final String CURRENCY_CODE = "currencyCode";

    @SerializedName(PRICE_VALUE)
    private String mPriceValue;
    @SerializedName(FORMATTED_PRICE_VALUE)
    private String mFormattedPriceValue;
    @SerializedName(CURRENCY_CODE)
    private String mCurrencyCode;

    public Price() {
    }

    public Price(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The value stored under the key, or null for an unknown key.
     */
    public String getPropertyValue(String key) {
        if (PRICE_VALUE.equals(key)) {
            return mPriceValue;
        } else if (FORMATTED_PRICE_VALUE.equals(key)) {
            return mFormattedPriceValue;
        } else if (CURRENCY_CODE.equals(key)) {
            return mCurrencyCode;
        }
        return null;
    }

    @Override
    public String getFormattedPrice() {
        return mFormattedPriceValue;
    }

    @Override
    public String getAmount() {
        return mPriceValue;
    }

    @Override
    public double getDollarAmountAsDouble() {
        // Derived from the formatted text, not from the cents string, and PriceFormatter does the
        // parsing.
        return PriceFormatter.doubleFromDollarString(mFormattedPriceValue);
    }

    @Override
    public Currency getCurrency() {
        // A null code yields null. Any other code goes to Currency.getInstance, which throws for a
        // code it does not recognise.
        return mCurrencyCode == null ? null : Currency.getInstance(mCurrencyCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPriceValue);
        dest.writeString(mFormattedPriceValue);
        dest.writeString(mCurrencyCode);
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. It is public, so an existing
     * instance can be refilled from a parcel.
     */
    public void readFromParcel(Parcel in) {
        mPriceValue = in.readString();
        mFormattedPriceValue = in.readString();
        mCurrencyCode = in.readString();
    }

    public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
