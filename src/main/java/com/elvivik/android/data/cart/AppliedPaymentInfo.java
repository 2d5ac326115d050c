/*
 * Gson target wrapping the "paymentInstruction" array; the list is null when that key is absent,
 * since the field has no initial value.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppliedPaymentInfo {
    
    @SerializedName("paymentInstruction")
    private List<PaymentInstruction> mPaymentInstruction;
    
    public List<PaymentInstruction> getPaymentInstruction() {
        return mPaymentInstruction;
    }
}
