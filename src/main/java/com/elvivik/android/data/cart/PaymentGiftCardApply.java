/*
 * Holds a list of gift card payment instructions and a remaining balance that Gson reads from
 * JSON. The balance stays a string and is never converted to a number.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentGiftCardApply {

    @SerializedName("paymentInstruction")
    private List<GiftCardPaymentInstruction> mPaymentInstruction;

    @SerializedName("remainingBalance")
    private String mRemainingBalance;

    public List<GiftCardPaymentInstruction> getGiftCardPaymentInstruction() {
        return mPaymentInstruction;
    }

    public String getRemaningBalance() {
        return mRemainingBalance;
    }

}
