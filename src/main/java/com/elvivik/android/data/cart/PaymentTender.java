/*
 * Holds a user id and a list of checkout profiles that Gson reads from the keys "userId" and
 * "CheckoutProfile".
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentTender {
    @SerializedName("userId")
    private String mUserId;

    @SerializedName("CheckoutProfile")
    private List<CheckoutProfile> mCheckoutProfile;

    public String getUserId() {
        return mUserId;
    }

    public List<CheckoutProfile> getCheckoutProfile() {
        return mCheckoutProfile;
    }

}
