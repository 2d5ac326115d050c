/*
 * Gson target pairing an attachment's "usage" label with its "path"; neither value is checked or
 * transformed.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

public class Attachment {

    @SerializedName("usage")
    private String mUsage;
    @SerializedName("path")
    private String mPath;

    public String getUsage() {
        return mUsage;
    }

    public String getPath() {
        return mPath;
    }

}
