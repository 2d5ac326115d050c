package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Gson holder for a gift card payment instruction's id and amount, exposed under getter names that
 * differ from the JSON keys.
 */
public class GiftCardPaymentInstruction {

    @SerializedName("piId")
    private String mPiId;

    @SerializedName("piAmount")
    private String mPiAmount;

    public String getPaymentInstructionId() {
        return mPiId;
    }

    public String getAmountPayed() {
        return mPiAmount;
    }

}
