/*
 * Holds a smaller set of cart figures: the order id, the product, shipping, sales-tax, adjustment
 * and grand totals with their currency strings, and the list of adjustments. Gson fills the fields
 * by their @SerializedName keys, and the getters return them as received, so amounts stay strings
 * and missing keys stay null. toString is the only method that does more: it builds a one-line
 * text of all the fields.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartUpdateSummary {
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
    @SerializedName("totalAdjustment")
    private String mTotalAdjustment;
    /**
     * The adjustment entries as a list. toString prints this list through List.toString, which
     * relies on each Adjustment's own toString.
     */
    @SerializedName("adjustment")
    private List<Adjustment> mAdjustment;
    @SerializedName("totalProductPrice")
    private String mTotalProductPrice;
    @SerializedName("totalShippingChargeCurrency")
    private String mTotalShippingChargeCurrency;
    @SerializedName("totalShippingCharge")
    private String mTotalShippingCharge;    
    @SerializedName("totalSalesTaxCurrency")
    private String mTotalSalesTaxCurrency;
    @SerializedName("totalSalesTax")
    private String mTotalSalesTax;
    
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
     * @return the mGrandTotalCurrency
     */
    public String getGrandTotalCurrency() {
        return mGrandTotalCurrency;
    }
    
    /**
     * @return the mTotalAdjustmentCurrency
     */
    public String getTotalAdjustmentCurrency() {
        return mTotalAdjustmentCurrency;
    }
    
    /**
     * @return the mTotalProductPriceCurrency
     */
    public String getTotalProductPriceCurrency() {
        return mTotalProductPriceCurrency;
    }

    /**
     * @return the mGrandTotal
     */
    public String getGrandTotal() {
        return mGrandTotal;
    }

    /**
     * @return the mAdjustment
     */
    public List<Adjustment> getAdjustment() {
        return mAdjustment;
    }

    /**
     * @return the mTotalAdjustment
     */
    public String getTotalAdjustment() {
        return mTotalAdjustment;
    }
    
    /**
     * @return the mTotalShippingChargeCurrency
     */
    public String getTotalShippingChargeCurrency() {
        return mTotalShippingChargeCurrency;
    }
    
    /**
     * @return the mTotalShippingCharge
     */
    public String getTotalShippingCharge() {
        return mTotalShippingCharge;
    }
    
    /**
     * @return the mTotalProductPrice
     */
    public String getTotalProductPrice() {
        return mTotalProductPrice;
    }
    
    /**
     * @return the mOrderId
     */
    public String getOrderId() {
        return mOrderId;
    }
    
    /**
     * Writes "name:value " pairs in a fixed order, each followed by one space, so the result ends
     * with a trailing space. Every field appears. A null field prints as the text null, because
     * StringBuilder.append renders a null reference that way. For example, with only orderId "123"
     * set, the string starts "mGrandTotalCurrency:null " and ends "mOrderId:123 ".
     */
    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("mGrandTotalCurrency:").append(this.mGrandTotalCurrency).append(" ");
        sBuilder.append("mTotalAdjustmentCurrency:").append(this.mTotalAdjustmentCurrency).append(" ");
        sBuilder.append("mTotalSalesTaxCurrency:").append(this.mTotalSalesTaxCurrency).append(" ");
        sBuilder.append("mTotalSalesTax:").append(this.mTotalSalesTax).append(" ");
        sBuilder.append("mTotalProductPriceCurrency:").append(this.mTotalProductPriceCurrency).append(" ");
        sBuilder.append("mGrandTotal:").append(this.mGrandTotal).append(" ");
        // Appending a List uses its toString, which gives bracketed, comma-separated elements such
        // as "[a, b]". A null list prints as null.
        sBuilder.append("mAdjustment:").append(this.mAdjustment).append(" ");
        sBuilder.append("mGrandTotal:").append(this.mGrandTotal).append(" ");
        sBuilder.append("mTotalAdjustment:").append(this.mTotalAdjustment)
                .append(" ");
        sBuilder.append("mTotalShippingChargeCurrency:").append(this.mTotalShippingChargeCurrency).append(" ");
        sBuilder.append("mTotalShippingCharge:").append(this.mTotalShippingCharge).append(" ");
        sBuilder.append("mTotalProductPrice:").append(this.mTotalProductPrice).append(" ");
        sBuilder.append("mOrderId:").append(this.mOrderId).append(" ");
        
        return sBuilder.toString();
    }
}
