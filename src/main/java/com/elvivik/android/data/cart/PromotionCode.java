/*
 * Holds a single promotion code string that Gson reads from "code".
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

public class PromotionCode {

    @SerializedName("code")
    private String mCode;

    public String getCode() {
        return mCode;
    }

}
