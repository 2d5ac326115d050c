package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.PriceData;
import com.elvivik.android.util.PriceFormatter;

import java.util.Currency;

/**
 * Price holder. The parcel carries the amount, the formatted price and the currency code, in that
 * order.
 */
public class PriceDataImpl implements PriceData {

    String mAmount;
    Currency mCurrency;
    String mFormattedPrice;

    /**
     * No-args default constructor
     */
    public PriceDataImpl() { }

    /**
     * @return the amount
     */
    @Override
    public String getAmount() {
        return mAmount;
    }

    /**
     * @return the currency
     */
    @Override
    public Currency getCurrency() {
        return mCurrency;
    }

    /**
     * @return the formattedPrice
     */
    @Override
    public String getFormattedPrice() {
        return mFormattedPrice;
    }

    /**
     * @return the dollarAmount as a double
     */
    @Override
    public double getDollarAmountAsDouble() {
        // Parsed from the formatted string, not from mAmount, so the result follows whatever text
        // setFormattedPrice stored.
        return PriceFormatter.doubleFromDollarString(mFormattedPrice);
    }

    /**
     * @param amount the amount to set
     */
    public void setAmount(String amount) {
        mAmount = amount;
    }

    /**
     * @param currency the currency to set
     */
    public void setCurrency(Currency currency) {
        mCurrency = currency;
    }

    /**
     * @param formattedPrice the formattedPrice to set
     */
    public void setFormattedPrice(String formattedPrice) {
        mFormattedPrice = formattedPrice;
    }

    /**
     * Parcelable implementation
     */
    protected PriceDataImpl(Parcel in) {
        mAmount = in.readString();
        mFormattedPrice = in.readString();
        // The currency is rebuilt from its code. Currency.getInstance throws on a null or unknown
        // code, so the written code must be one it accepts.
        mCurrency = Currency.getInstance(in.readString());
   }

    /**
     * Parcelable method
     */
   @Override
   public int describeContents() {
        return 0;
    }

   /**
    * Parcelable object implementation
    */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAmount);
        dest.writeString(mFormattedPrice);
        // mCurrency must be set before parceling, or this dereference throws NullPointerException.
        dest.writeString(mCurrency.getCurrencyCode());
    }

    /*
     * Parcelable Creator implementation
     */
    public static final Parcelable.Creator<PriceDataImpl> CREATOR = new PriceDataImplCreator();
}
