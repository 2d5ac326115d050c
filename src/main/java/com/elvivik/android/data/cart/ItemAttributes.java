/*
 * A single attribute name and its value on a cart item, read by Gson from the cart answer.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

/**
 * One name/value attribute of a cart order item.
 */
public class ItemAttributes {

    @SerializedName("attrName")
    private String mAttrName;
    @SerializedName("attrValue")
    private String mAttrValue;

    public String getAttrName() {
        return mAttrName;
    }

    public String getAttrValue() {
        return mAttrValue;
    }
}
