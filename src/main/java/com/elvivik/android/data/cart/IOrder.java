/*
 * Read-only view of an order: totals, currencies and record-set paging values as strings, plus
 * adjustments, service plan options and messages. The order id and item list come from
 * IShippingData.
 */
package com.elvivik.android.data.cart;

import com.elvivik.android.data.cart.esp.ProductServicePlanOptions;

import java.util.List;

public interface IOrder extends IShippingData {
    /**
     * The only numeric total; every other total is returned as text.
     */
    public int getTotalQuantity();

    public String getRecordSetCount();

    public String getGrandTotalCurrency();

    public String getRecordSetTotal();

    public String getRecordSetStartNumber();

    public String getGrandTotal();

    public String getTotalSalesTax();

    public String getTotalAdjustment();

    public String getTotalShippingCharge();

    public String getTotalProductPrice();

    public String getTotalProductPriceCurrency();

    public String getTotalAdjustmentCurrency();

    public String getRecordSetComplete();

    public String getTotalSalesTaxCurrency();

    public String getTotalShippingChargeCurrency();

    public List<Adjustment> getAdjustment();

    /**
     * In CompositeOrder this returns the options supplied at construction rather than the wrapped
     * order's own options.
     */
    public ProductServicePlanOptions getServicePlanOptions();

    public List<String> getMessages();

}
