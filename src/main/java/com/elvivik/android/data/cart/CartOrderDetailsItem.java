/*
 * Holds an order's price breakdown, shipments, payment instructions, offers and promotion codes,
 * which Gson fills from a JSON object using the key in each field's @SerializedName. Every money
 * figure is kept as the string the service sent, with a separate currency string beside it, so
 * nothing here parses, sums or rounds amounts. The class has no setters and no constructor of its
 * own, so values reach the fields only through Gson's reflective writes and are then only read
 * back. A key missing from the JSON leaves its field null, so any getter may return null.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.gson.Offer;

import java.util.List;

public class CartOrderDetailsItem {
    @SerializedName("orderId")
    private String mOrderId;
    /**
     * Each amount field, such as totalAdjustment, has a sibling *Currency field. The two are read
     * independently, so a display must pair them itself, for example totalAdjustment "5.00" with
     * totalAdjustmentCurrency "USD".
     */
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
    /**
     * Gson builds the PaymentInstruction elements from the JSON array. If the key is absent the
     * list is null rather than empty, so check for null before iterating.
     */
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
     * Offer comes from the products.gson package, so how that class is mapped also decides how the
     * elements of this list are filled.
     */
    @SerializedName("offer")
    private List<Offer> mOffer;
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
     * Filled from the JSON key taxError even though the field name differs, and returned unchanged
     * by getVertexError.
     */
    @SerializedName("taxError")
    private String mVertexError;
    /**
     * Filled from warningMessage and read through getBAMsError.
     */
    @SerializedName("warningMessage")
    private String mBAMsError;
    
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
     * The key promotionCode is singular but holds a JSON array, so it maps to a list.
     */
    @SerializedName("promotionCode")
    private List<PromotionCode> mPromoCodes;
    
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
        // The grand total is a string such as "42.50". Parse it before comparing amounts, because
        // string comparison places "9.00" after "10.00".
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
        // Returns the list instance Gson created, not a copy, so a caller that changes it changes
        // what every other holder of this object sees.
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
        // The percent arrives as text, for example "15", and is not parsed here. A caller that
        // needs a number must handle null and non-numeric text itself.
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
     * @return BAMs warning action item error
     */
    public String getBAMsError() {
        return mBAMsError;
    }
}
