/*
 * Carries an order's price breakdown, shipments, payment instructions and promotion codes, plus
 * the customer order number, the placement date and the ordered items with their store ids. Gson
 * fills each private field from the JSON key in its @SerializedName, and the getters hand the
 * values back untouched, so amounts and the placement date stay strings that callers must parse.
 * mOrderItem is the only field with an initializer. Gson uses the class's implicit no-arg
 * constructor, so that initializer runs first and the list stays empty when orderItem is absent.
 * Every other field is null when its key is missing.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckoutOrder {
    /**
     * orderId and customerOrderNumber are distinct keys: getOrderId returns the first and
     * getCustomerOrderId the second. Swapping them would show the wrong number.
     */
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
    /**
     * estimatedTax and totalSalesTax are separate keys kept as they arrive. Nothing here prefers
     * one over the other.
     */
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
    /**
     * Gson builds each Shipment from the shipment array, and the getter returns the list itself.
     */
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
     * Mapped from taxError and read by getVertexError.
     */
    @SerializedName("taxError")
    private String mVertexError;
    @SerializedName("warningMessage")
    private String mBAMsError;
    /**
     * The field name differs from its key: it holds customerOrderNumber and is read by
     * getCustomerOrderId.
     */
    @SerializedName("customerOrderNumber")
    private String mConfirmationOrderId;
    /**
     * Starts as an empty ArrayList, so callers iterating getmOrderItem get no elements rather than
     * null when the key is missing. A JSON array replaces this list with one that Gson builds.
     */
    @SerializedName("orderItem")
    private List<CheckoutOrderItem> mOrderItem = new ArrayList<CheckoutOrderItem>();
    /**
     * Kept as the raw placedDate string. No date format is assumed or checked here.
     */
    @SerializedName("placedDate")
    private String mPlacedDate;
    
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
    /**
     * A list under the singular key promotionCode. Unlike mOrderItem, it is null when the key is
     * absent.
     */
    @SerializedName("promotionCode")
    private List<PromotionCode> mPromoCodes;
    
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
     * @return vertex tax action item error
     */
    public String getVertexError() {
        return mVertexError;
    }
    
    /**
     * @return BAMs Warning action item error
     */
    public String getBAMsError() {
        return mBAMsError;
    }
    
    /**
     * @return customerOrder Number
     */
    public String getCustomerOrderId() {
        return mConfirmationOrderId;
    }
    
    /**
     * @return order Number
     */
    public String getOrderId() {
        return mOrderId;
    }

    /**
     * @return the mOrderItem
     */
    public List<CheckoutOrderItem> getmOrderItem() {
        // Returns the live list, so adding or removing items through it changes this order's
        // contents.
        return mOrderItem;
    }
    
    /**
	 * @return Date placed
	 */
    public String getPlacedDate() {
        return mPlacedDate;
    }
}
