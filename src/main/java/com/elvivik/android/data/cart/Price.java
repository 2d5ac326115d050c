/*
 * Holds one price entry that Gson reads from JSON: usage, value and description, all kept as
 * strings. The value is not converted, so callers parse it themselves.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

public class Price {

    @SerializedName("priceUsage")
    private String mPriceUsage;

    @SerializedName("priceValue")
    private String mPriceValue;

    @SerializedName("priceDescription")
    private String mPriceDescription;

    public String getPriceUsage() {
        return mPriceUsage;
    }

    public String getPriceValue() {
        return mPriceValue;
    }

    public String getPriceDescription() {
        return mPriceDescription;
    }

}
