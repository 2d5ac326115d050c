/*
 * Holds one ESP catentry id string, which Gson fills from the JSON key espCatentryId.
 */
package com.elvivik.android.data.cart.esp;

import com.google.gson.annotations.SerializedName;

public class ESPCatentryId {
    
    @SerializedName("espCatentryId")
    private String mEspCatentryId;

    public String getEspCatentryId() {
        return mEspCatentryId;
    }
}
