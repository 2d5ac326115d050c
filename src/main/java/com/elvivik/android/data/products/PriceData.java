package com.elvivik.android.data.products;

import android.os.Parcelable;

import java.util.Currency;

/**
 * Price data object. Can be used for various attributes including offer price, list price, etc. Also includes
 * reference daollar vaues.
 */
public interface PriceData extends Parcelable {

    /**
     * Get the formatted price. This will include the currency symbol, so the amount and currency code are not needed if
     * this is present.
     * 
     * @return the formatted price string.
     */
    public String getFormattedPrice();

    /**
     * Unformatted amount. Pair it with getCurrency when no formatted price is present.
     */
    public String getAmount();

    public double getDollarAmountAsDouble();

    public Currency getCurrency();

}
