/*
 * Read-only view of one cart line, covering price, product, availability, registry, gift and
 * shipping details. It has two setters, for pickup store name and out-of-stock state.
 * CompositeOrder sorts these by numeric id and then by price, and it wraps matching ones with a
 * service plan.
 */
package com.elvivik.android.data.cart;

import com.elvivik.android.data.cart.esp.ESPOrderItem;
import com.elvivik.android.data.cart.esp.ServicePlanOrderItem;

import java.util.List;

public interface IOrderItem {
    public int getQuantity();

    public String getAvailability();

    public String getDescription();

    /**
     * CompositeOrder parses this as a long for sorting and uses it as the key to look up service
     * plans, so it needs to be numeric text.
     */
    public String getOrderItemId();

    public List<Attachment> getAttachments();

    public String getOrderItemPrice();

    /**
     * The numeric price that CompositeOrder's comparator uses to order items with equal ids,
     * highest first.
     */
    public float getPriceValue();

    /**
     * CompositeOrder never attaches a service plan to an item for which this returns true.
     */
    public boolean isFreeGift();

    public String getFreeGift();

    public String getCurrency();

    public List<Product> getProducts();

    public Product getProduct();

    public String getCatalogEntryId();

    public List<Adjustment> getAdjustment();

    public String getInventoryStatus();

    public List<Price> getPrice();

    public List<Price> getCartReviewSummaryPrice();

    public String getPartNumber();

    public String getName();

    public String getEyeBrow();

    public List<ItemAttributes> getItemAttributes();

    /**
     * CompositeOrderItem returns the plan attached to it here.
     */
    public ServicePlanOrderItem getServicePlanOrderItem();

    /**
     * Returns text rather than a boolean.
     */
    public String isBulkyItem();

    public String getPreOrderDate();

    public String getPickupStoreName();

    public void setPickupStoreName(String pickUpStoreName);

    public void setOutOfStockItem(boolean outOfStocItem);

    public boolean isOutOfStockItem();

    public List<ESPOrderItem> getEspOrderItems();

    public List<FreeItem> getFreeGiftCards();

    List<RewardOptions> getRewardOptions();

    String getReturnPolicy();
    
    public String getRegistryName();
    
    public String getRegistryId();
    
    public String getDecryptedRegistryId();
    
    public String getRegistryType();

    String getGiftMessage();

    String getGiftWrappingCharge();

    String getShippingMode();

    boolean isBlackFridayPromo();
}
