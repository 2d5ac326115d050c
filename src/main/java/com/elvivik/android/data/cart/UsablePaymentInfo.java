/*
 * Gson target for an order's usable payment and shipping address data, exposing the order id,
 * order number, remaining balance, payment lists and error strings read-only. Values stay as
 * parsed: the balance is a string and no field is checked.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UsablePaymentInfo {

    @SerializedName("orderId")
    private String mOrderId;
    @SerializedName("usablePaymentInformation")
    private List<UsablePaymentInformation> mUsablePaymentInformation;
    @SerializedName("paymentInstruction")
    private List<PaymentInstruction> mPaymentInstruction;
    @SerializedName("remainingBalance")
    private String mRemainingBalance;
    /**
     * The response may carry the address list under this lower-case key or under the capitalised
     * one below; both are kept so getUsableShippingAddressInfo can pick one.
     */
    @SerializedName("usableShippingAddressInfo")
    private List<UsableShippingAddressInfo> mSecondUsableShippingAddressInfo;
    @SerializedName("UsableShippingAddressInfo")
    private List<UsableShippingAddressInfo> mUsableShippingAddressInfo;
    @SerializedName("customerOrderNumber")
    private String mCustomerOrderNumber;
    @SerializedName("cedsError")
    private String mCedsError;
    @SerializedName("taxError")
    private String mVertexError;

    public String getOrderId() {
        return mOrderId;
    }

    public List<PaymentInstruction> getPaymentInstruction() {
        return mPaymentInstruction;
    }

    public String getRemaningBalance() {
        return mRemainingBalance;
    }

    /**
     * Prefers the capitalised key's list and falls back to the lower-case one only when the first
     * is null: with just "usableShippingAddressInfo" present, that list is returned; with both
     * present, the capitalised one wins; with neither, null.
     */
    public List<UsableShippingAddressInfo> getUsableShippingAddressInfo() {
        return mUsableShippingAddressInfo == null && mSecondUsableShippingAddressInfo != null ? mSecondUsableShippingAddressInfo
                : mUsableShippingAddressInfo;
    }

    public String getCustomerOrderNumber() {
        return mCustomerOrderNumber;
    }

    public List<UsablePaymentInformation> getUsablePaymentInformation() {
        return mUsablePaymentInformation;
    }

    public String getCedsError() {
        return mCedsError;
    }

    public String getVertexError() {
        return mVertexError;
    }
}
