package com.elvivik.android.data.products;

import android.content.Context;

/**
 * Product item data dealing with details for a single product. Parent type is IStoreProduct.
 */
public interface IProductItemData extends IStoreProduct {

    /**
     * Price for display excluding promotion details
     * 
     * @return Price for display string
     */
    public String getPriceForDisplay(final Context context);

    /**
     * Full price for display, optionally also including promotion details
     * 
     * @param includePromoDetails
     *            Should the promotion details be included?
     * @return Full price for display string
     */
    public String getPriceForDisplay(final Context context, final boolean includePromoDetails);

    /**
     * @return the bulk shipment message
     */
    public String getBulkShipmentMsg();

    /**
     * @return the term and conditions message
     */
    public String getTermsAndConditions();

    public String getUPC();

    public String getPromotionalTag();

    /**
     * Whether or not the item is out of stock
     * 
     * @return <code>true</code> if the item is out of stock.
     */
    @Deprecated
    public boolean isOutOfStock();

    /**
     * The grouped items of a collection parent come from ProductItemData.getCollectionSummary.
     */
    public boolean isCollectionParent();

    /**
     * Passing a null channel to PurchasingChannel.getString throws NullPointerException in its
     * switch.
     */
    public PurchasingChannel getPurchasingChannel();

}
