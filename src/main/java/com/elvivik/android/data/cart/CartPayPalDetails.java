/*
 * Carries a redirect URL, an accompanying command string and payment instructions, filled by Gson
 * from the keys redirectURL, cmd and paymentInstruction. The getters return them unchanged, and a
 * missing key leaves its value null.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartPayPalDetails {

    @SerializedName("redirectURL")
    private String mRedirectUrl;
    @SerializedName("cmd")
    private String mRedirectCmd;
    @SerializedName("paymentInstruction")
    private List<PaymentInstruction> mPaymentInstruction;

    /**
     * @return the mRedirectUrl
     */
    public String getRedirectUrl(){
        return mRedirectUrl;
    }

    /**
     * @return the mRedirectCmd
     */
    public String getRedirectCmd(){
        return mRedirectCmd;
    }

    /**
     * @return the mPaymentInstruction
     */
    public List<PaymentInstruction> getPaymentInstruction() {
        return mPaymentInstruction;
    }
}
