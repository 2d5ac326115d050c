/*
 * A name and value pair read by Gson; GetProtocolData uses it for applied payment instructions.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

/**
 * One name/value pair of a payment's protocol data (card type, masked number, token...).
 */
public class ProtocolData {

    @SerializedName("name")
    private String mName;
    @SerializedName("value")
    private String mValue;

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
