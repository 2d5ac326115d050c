/*
 * Gson target whose only field read here is the "message" string, returned as-is by getMessage.
 */
package com.elvivik.android.data.account;

import com.google.gson.annotations.SerializedName;

/**
 * Response holding a single message.
 *
 */
public class SimpleMessageResponse {

    @SerializedName("message")
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

}
