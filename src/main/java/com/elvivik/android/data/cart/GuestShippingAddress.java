package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Gson holder pairing a guest shipping address id with a user id.
 */
public class GuestShippingAddress {
    @SerializedName("addressId")
    private String mAddressId;
    @SerializedName("userId")
    private String mUserId;

    public String getAddressId() {
        return mAddressId;
    }

    public String getUserId() {
        return mUserId;
    }
}
