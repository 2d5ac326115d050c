/*
 * Holds one message string that Gson reads from the JSON key "message".
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

public class ReturnPolicyStaticContent {
    @SerializedName("message")
    private String mMessage;


    public String getMessage() {
        return mMessage;
    }
}
