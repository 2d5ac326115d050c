/*
 * Carries an order snapshot with the same totals, shipments, payment instructions and promotion
 * codes as the other order models. It adds adjustment entries, a customer order number, a
 * handling-fee tax, a reason code with its text, and several requirement and eligibility flags.
 * Gson fills the private fields by their @SerializedName keys, and there are no setters. Most
 * getters pass the raw strings through and can return null. getIsRedcardShippingApplied and
 * getIsFreeShipping convert their strings to primitive booleans, so those two never return null.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartOrderReview {
    @SerializedName("orderId")
    private String mOrderId;
    @SerializedName("totalAdjustmentCurrency")
    private String mTotalAdjustmentCurrency;
    @SerializedName("grandTotal")
    private String mGrandTotal;
    @SerializedName("totalProductPriceCurrency")
    private String mTotalProductPriceCurrency;
    @SerializedName("grandTotalCurrency")
    private String mGrandTotalCurrency;
    @SerializedName("estimatedTax")
    private String mEstimatedTax;
    @SerializedName("totalShippingTax")
    private String mTotalShippingTax;
    @SerializedName("totalAdjustment")
    private String mTotalAdjustment;
    @SerializedName("paymentInstruction")
    private List<PaymentInstruction> mPaymentInstruction;
    @SerializedName("estimatedTaxCurrency")
    private String mEstimatedTaxCurrency;
    @SerializedName("savingsPercent")
    private String mSavingsPercent;
    @SerializedName("savings")
    private String mSavings;
    @SerializedName("totalProductPrice")
    private String mTotalProductPrice;
    @SerializedName("shipment")
    private List<Shipment> mShipment;
    @SerializedName("totalShippingChargeCurrency")
    private String mTotalShippingChargeCurrency;
    @SerializedName("totalShippingCharge")
    private String mTotalShippingCharge;
    @SerializedName("totalSalesTaxCurrency")
    private String mTotalSalesTaxCurrency;
    @SerializedName("totalSalesTax")
    private String mTotalSalesTax;
    /**
     * Holds the individual adjustment entries, while totalAdjustment holds a single string total.
     * Nothing here checks that the two agree.
     */
    @SerializedName("adjustment")
    private List<Adjustment> mAdjustment;
    /**
     * customerOrderNumber is a separate key from orderId, so the two identifiers can differ and
     * are returned by different getters.
     */
    @SerializedName("customerOrderNumber")
    private String mCustomerOrderNumber;
    /**
     * Mapped from taxError and read through getVertexError further down.
     */
    @SerializedName("taxError")
    private String mVertexError;
    
    
    
    /**
     * @return the mAdjustment
     */
    public List<Adjustment> getAdjustment() {
        // Returns Gson's list itself, or null when the JSON had no adjustment key.
        return mAdjustment;
    }

    /**
     * @return the mCustomerOrderNumber
     */
    public String getCustomerOrderNumber() {
        return mCustomerOrderNumber;
    }

    /**
     * These fields are declared after the first getters. Gson maps by annotation key, so their
     * position in the class has no effect on deserialization.
     */
    @SerializedName("giftWrapCharge")
    private String mGiftWrapCharge;
    @SerializedName("giftWrapChargeCurrency")
    private String mGiftWrapChargeCurrency;
    @SerializedName("stateAndLocalFeeCurrency")
    private String mStateAndLocalFeeCurrency;
    @SerializedName("stateAndLocalFee")
    private String mStateAndLocalFee;
    @SerializedName("shippingDiscountCurrency")
    private String mShippingDiscountCurrency;
    @SerializedName("shippingDiscount")
    private String mShippingDiscount;
    @SerializedName("savingsCurrency")
    private String mSavingsCurrency;
    @SerializedName("totalShippingTaxCurrency")
    private String mTotalShippingTaxCurrency;
    @SerializedName("handlingFee")
    private String mHandlingFee;
    @SerializedName("handlingFeeDiscount")
    private String mHandlingFeeDiscount;
    @SerializedName("handlingFeeTax")
    private String mHandlingFeeTax;
    /**
     * Kept as a raw string. Unlike the red-card and free-shipping flags it is not converted to a
     * boolean, so callers must compare the text themselves.
     */
    @SerializedName("expressCheckoutEligibilityFlag")
    private String mExpressCheckoutEligibilityFlag;
    /**
     * reasonCode and reason are independent keys, so either may arrive without the other.
     */
    @SerializedName("reasonCode")
    private String mReasonCode;
    @SerializedName("reason")
    private String mReason;
    
    /**
     * Filled from isCVVRequired and returned as a raw string by getIsCVVRequired.
     */
    @SerializedName("isCVVRequired")
    private String mIsCVVRequried;
    @SerializedName("isTCPinRequired")
    private String mIsTCPinRequired;
    /**
     * Read only through getIsRedcardShippingApplied, which converts it to a boolean.
     */
    @SerializedName("isRedCardDiscountApplied")
    private String mIsRedCardDiscountApplied;
    @SerializedName("isFreeShipping")
    private String mIsFreeShipping;
    /**
     * Null when promotionCode is absent. The getter returns the list Gson built.
     */
    @SerializedName("promotionCode")
    private List<PromotionCode> mPromoCodes;
    

    /**
     * @return the mVertexError
     */
    public String getVertexError(){
        return mVertexError;
    }
    

    /**
     * @return the mOrderId
     */
    public String getOrderId() {
        return mOrderId;
    }

    /**
     * @return the mTotalAdjustmentCurrency
     */
    public String getTotalAdjustmentCurrency() {
        return mTotalAdjustmentCurrency;
    }

    /**
     * @return the mGrandTotal
     */
    public String getGrandTotal() {
        return mGrandTotal;
    }

    /**
     * @return the mTotalProductPriceCurrency
     */
    public String getTotalProductPriceCurrency() {
        return mTotalProductPriceCurrency;
    }

    /**
     * @return the mGrandTotalCurrency
     */
    public String getGrandTotalCurrency() {
        return mGrandTotalCurrency;
    }

    /**
     * @return the mEstimatedTax
     */
    public String getEstimatedTax() {
        return mEstimatedTax;
    }

    /**
     * @return the mTotalShippingTax
     */
    public String getTotalShippingTax() {
        return mTotalShippingTax;
    }

    /**
     * @return the mTotalAdjustment
     */
    public String getTotalAdjustment() {
        return mTotalAdjustment;
    }

    /**
     * @return the mPaymentInstruction
     */
    public List<PaymentInstruction> getPaymentInstruction() {
        return mPaymentInstruction;
    }
    
    /**
     * @return the mPromoCodes
     */
    public List<PromotionCode> getPromoCodes() {
        return mPromoCodes;
    }

    /**
     * @return the mEstimatedTaxCurrency
     */
    public String getEstimatedTaxCurrency() {
        return mEstimatedTaxCurrency;
    }

    /**
     * @return the mSavingsPercent
     */
    public String getSavingsPercent() {
        return mSavingsPercent;
    }

    /**
     * @return the mSavings
     */
    public String getSavings() {
        return mSavings;
    }

    /**
     * @return the mTotalProductPrice
     */
    public String getTotalProductPrice() {
        return mTotalProductPrice;
    }
    
    /**
     * @return the mShippingDiscount
     */
    public String getShippingDiscount() {
        return mShippingDiscount;
    }

    /**
     * @return the mShipment
     */
    public List<Shipment> getShipment() {
        return mShipment;
    }

    /**
     * @return the mTotalShippingChargeCurrency
     */
    public String getTotalShippingChargeCurrency() {
        return mTotalShippingChargeCurrency;
    }
    
    /**
     * @return the mGiftWrapChargeCurrency
     */
    public String getGiftWrapChargeCurrency() {
        return mGiftWrapChargeCurrency;
    }

    /**
     * @return the mTotalShippingCharge
     */
    public String getTotalShippingCharge() {
        return mTotalShippingCharge;
    }

    /**
     * @return the mTotalSalesTaxCurrency
     */
    public String getTotalSalesTaxCurrency() {
        return mTotalSalesTaxCurrency;
    }

    /**
     * @return the mTotalSalesTax
     */
    public String getTotalSalesTax() {
        return mTotalSalesTax;
    }
    
    /**
     * @return the mGiftWrapCharge
     */
    public String getGiftWrapCharge() {
        return mGiftWrapCharge;
    }
    
    /**
     * @return the mStateAndLocalFeeCurrency
     */
    public String getStateAndLocalFeeCurrency() {
        return mStateAndLocalFeeCurrency;
    }
    
    /**
     * @return the mShippingDiscountCurrency
     */
    public String getShippingDiscountCurrency() {
        return mShippingDiscountCurrency;
    }
    
    /**
     * @return the mSavingsCurrency
     */
    public String getSavingsCurrency() {
        return mSavingsCurrency;
    }
    
    /**
     * @return the mTotalShippingTaxCurrency
     */
    public String getTotalShippingTaxCurrency() {
        return mTotalShippingTaxCurrency;
    }

    /**
     * @return the mStateAndLocalFee
     */
    public String getStateAndLocalFee() {
        return mStateAndLocalFee;
    }
    
    /**
     * @return the mHandlingFee
     */
    public String getHandlingFee() {
        return mHandlingFee;
    }
    
    /**
     * @return the mHandlingFeeDiscount
     */
    public String getHandlingFeeDiscount() {
        return mHandlingFeeDiscount;
    }
    
    /**
     * @return the mHandlingFeeTax
     */
    public String getHandlingFeeTax() {
        return mHandlingFeeTax;
    }
    
    public String getExpressCheckoutEligibilityFlag() {
        return mExpressCheckoutEligibilityFlag;
    }
    
    public String getReasonCode() {
        return mReasonCode;
    }
    
    public String getReason() {
        return mReason;
    }
    
    /**
     * Returns the raw string, so a value such as "true" or "Y" is passed on unchanged, and null
     * means the key was absent.
     */
    public String getIsCVVRequired() {
        return mIsCVVRequried;
    }
    
    /**
     * Returns the isTCPinRequired string as received, with no boolean conversion.
     */
    public String getIsTCPINRequired(){
        return mIsTCPinRequired;
    }
    
    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case. "TRUE" gives true,
     * "yes" gives false, and a null field (key absent) gives false, so a missing flag reads as not
     * applied.
     */
    public boolean getIsRedcardShippingApplied(){
        return Boolean.parseBoolean(mIsRedCardDiscountApplied);
    }
    
    /**
     * Uses the same conversion. An absent key, or any text other than true in any case, yields
     * false, so free shipping is reported only when the service sends it explicitly.
     */
    public boolean getIsFreeShipping(){
        return Boolean.parseBoolean(mIsFreeShipping);
    }
}
