/*
 * Holds an applied tender parsed by Gson: a customer order number plus a list of
 * GetAppliedPaymentInstructions.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAppliedTender {
    @SerializedName("customerOrderNumber")
    private String mCustomerOrderNumber;
    @SerializedName("paymentInstruction")
    private List<GetAppliedPaymentInstructions> mPaymentInstruction;
    
    
    public String getmCustomerOrderNumber() {
        return mCustomerOrderNumber;
    }
    
    public List<GetAppliedPaymentInstructions> getPaymentInstruction() {
        return mPaymentInstruction;
    }
    
    

}
