/*
 * Holds a cart order that Gson reads from JSON, filling each field from the key named in its
 * @SerializedName. Totals, counts and ids stay as the strings received. Only getTotalQuantity
 * converts to a number, and getGrandTotal substitutes "0" for text that StringUtils.isValid
 * rejects. Order items are stored as concrete OrderItem objects and handed out through
 * getOrderItem as a cached List<IOrderItem>. Adjustments and messages pass through unchanged.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.cart.esp.ProductServicePlanOptions;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Order implements IOrder {
    @SerializedName("totalQuantity")
    private String mTotalQuantity;

    @SerializedName("grandTotalCurrency")
    private String mGrandTotalCurrency;

    @SerializedName("grandTotal")
    private String mGrandTotal;

    /**
     * Starts as an empty list, so an order whose JSON lacks "orderItem" yields no items rather
     * than null.
     */
    @SerializedName("orderItem")
    private List<OrderItem> mOrderItem = new ArrayList<OrderItem>();

    /**
     * The record-set fields are returned as raw strings and are never parsed or checked against
     * each other here.
     */
    @SerializedName("recordSetStartNumber")
    private String mRecordSetStartNumber;

    @SerializedName("recordSetTotal")
    private String mRecordSetTotal;

    @SerializedName("recordSetCount")
    private String mRecordSetCount;

    @SerializedName("orderId")
    private String mOrderId;

    @SerializedName("totalProductPrice")
    private String mTotalProductPrice;

    @SerializedName("totalProductPriceCurrency")
    private String mTotalProductPriceCurrency;

    @SerializedName("totalAdjustmentCurrency")
    private String mTotalAdjustmentCurrency;

    @SerializedName("recordSetComplete")
    private String mRecordSetComplete;

    @SerializedName("totalSalesTaxCurrency")
    private String mTotalSalesTaxCurrency;

    @SerializedName("totalShippingChargeCurrency")
    private String mTotalShippingChargeCurrency;

    @SerializedName("adjustment")
    private List<Adjustment> mAdjustment;

    @SerializedName("totalSalesTax")
    private String mTotalSalesTax;

    @SerializedName("totalAdjustment")
    private String mTotalAdjustment;

    @SerializedName("totalShippingCharge")
    private String mTotalShippingCharge;

    @SerializedName("messages")
    private List<String> mMessages;

    @Override
    public List<String> getMessages() {
        return mMessages;
    }

    @Override
    public ProductServicePlanOptions getServicePlanOptions() {
        // This type parses no service plan options, so callers always receive null.
        return null;
    }

    @Override
    public int getTotalQuantity() {
        // Returns 0 when StringUtils.isValid rejects the text. Decimal text, such as "2.0", is read
        // as a number and truncated to an int.
        return StringUtils.isValid(mTotalQuantity) ? (int) Double.parseDouble(mTotalQuantity) : 0;
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getRecordSetCount() {
        return mRecordSetCount;
    }

    @Override
    public String getGrandTotalCurrency() {
        return mGrandTotalCurrency;
    }

    @Override
    public String getRecordSetTotal() {
        return mRecordSetTotal;
    }

    @Override
    public String getRecordSetStartNumber() {
        return mRecordSetStartNumber;
    }

    /**
     * Cache for getOrderItem; it is null until the first call builds it.
     */
    private List<IOrderItem> mOrderItemCopy = null;

    @Override
    public List<IOrderItem> getOrderItem() {
        // The list is built once. It is a copy because Java generics are invariant, so a
        // List<OrderItem> cannot be returned as a List<IOrderItem>. Later calls return the same
        // list instance, so a change one caller makes to it is seen by every later caller. Later
        // changes to mOrderItem are not reflected.
        if (mOrderItemCopy == null) {
            mOrderItemCopy = new ArrayList<IOrderItem>();
            for (OrderItem item : mOrderItem) {
                mOrderItemCopy.add(item);
            }
        }
        return mOrderItemCopy;
    }

    @Override
    public String getGrandTotal() {
        // The other totals may return null, but the grand total falls back to the text "0"
        // whenever StringUtils.isValid rejects the stored value. Callers can show or parse it
        // without a null check.
        return StringUtils.isValid(mGrandTotal) ? mGrandTotal : "0";
    }

    @Override
    public String getTotalSalesTax() {
        return mTotalSalesTax;
    }

    @Override
    public String getTotalAdjustment() {
        return mTotalAdjustment;
    }

    @Override
    public String getTotalShippingCharge() {
        return mTotalShippingCharge;
    }

    @Override
    public String getTotalProductPrice() {
        return mTotalProductPrice;
    }

    @Override
    public String getTotalProductPriceCurrency() {
        return mTotalProductPriceCurrency;
    }

    @Override
    public String getTotalAdjustmentCurrency() {
        return mTotalAdjustmentCurrency;
    }

    @Override
    public String getRecordSetComplete() {
        return mRecordSetComplete;
    }

    @Override
    public String getTotalSalesTaxCurrency() {
        return mTotalSalesTaxCurrency;
    }

    @Override
    public String getTotalShippingChargeCurrency() {
        return mTotalShippingChargeCurrency;
    }

    @Override
    public List<Adjustment> getAdjustment() {
        return mAdjustment;
    }

}
