/*
 * Gson target for a cart fulfillment update that carries the chosen ship mode code and id,
 * read-only after parsing; toString gives both labelled, with a trailing space after each value.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

public class UpdateCartFulfillmentSummary {

    @SerializedName("shipModeCode")
    private String mShipModeCode;
    @SerializedName("shipModeId")
    private String mShipModeId;

    public String getShipModeCode() {
        return mShipModeCode;
    }

    public String getShipModeId() {
        return mShipModeId;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("mShipModeCode:").append(mShipModeCode).append(" ");
        builder.append("mShipModeId:").append(mShipModeId).append(" ");
        return builder.toString();
    }
}
