/*
 * Decorates one IOrderItem with a ServicePlanOrderItem. Almost every method forwards to the
 * wrapped item, so reads and writes, including the pickup store and out-of-stock setters, act on
 * that wrapped object. Only getServicePlanOrderItem and getShippingMode do not forward: the first
 * returns the attached plan and the second returns null. CompositeOrder creates these for paid
 * items that have a matching service plan entry.
 */
package com.elvivik.android.data.cart;

import com.elvivik.android.data.cart.esp.ESPOrderItem;
import com.elvivik.android.data.cart.esp.ServicePlanOrderItem;

import java.util.List;

public class CompositeOrderItem implements IOrderItem {
    /**
     * All forwarded calls go here; the constructor does not check it for null.
     */
    private IOrderItem mOrderItem;
    /**
     * The plan attached at construction; nothing in this class ever replaces it.
     */
    private ServicePlanOrderItem mServicePlanItem;

    /**
     * Both references are stored as given, without copying, so later changes to the wrapped item
     * show through this wrapper.
     */
    public CompositeOrderItem(final IOrderItem orderItem, final ServicePlanOrderItem servicePlanItem) {
        mOrderItem = orderItem;
        mServicePlanItem = servicePlanItem;
    }

    public int getQuantity() {
        return mOrderItem.getQuantity();
    }

    public String getAvailability() {
        return mOrderItem.getAvailability();
    }

    public String getDescription() {
        return mOrderItem.getDescription();
    }

    public String getOrderItemId() {
        return mOrderItem.getOrderItemId();
    }

    public List<Attachment> getAttachments() {
        return mOrderItem.getAttachments();
    }

    public String getOrderItemPrice() {
        return mOrderItem.getOrderItemPrice();
    }

    /**
     * CompositeOrder's comparator reads this forwarded value to break ties between equal ids.
     */
    public float getPriceValue() {
        return mOrderItem.getPriceValue();
    }

    public boolean isFreeGift() {
        return mOrderItem.isFreeGift();
    }

    public String getFreeGift() {
        return mOrderItem.getFreeGift();
    }

    public String getCurrency() {
        return mOrderItem.getCurrency();
    }

    public List<Product> getProducts() {
        return mOrderItem.getProducts();
    }

    public Product getProduct() {
        return mOrderItem.getProduct();
    }

    public String getCatalogEntryId() {
        return mOrderItem.getCatalogEntryId();
    }

    public List<Adjustment> getAdjustment() {
        return mOrderItem.getAdjustment();
    }

    public String getInventoryStatus() {
        return mOrderItem.getInventoryStatus();
    }

    public List<Price> getPrice() {
        return mOrderItem.getPrice();
    }

    public List<Price> getCartReviewSummaryPrice() {
        return mOrderItem.getCartReviewSummaryPrice();
    }

    public String getPartNumber() {
        return mOrderItem.getPartNumber();
    }

    public String getName() {
        return mOrderItem.getName();
    }

    public String getEyeBrow() {
        return mOrderItem.getEyeBrow();
    }

    public List<ItemAttributes> getItemAttributes() {
        return mOrderItem.getItemAttributes();
    }

    /**
     * Returns the attached plan instead of forwarding, which is the only extra data this wrapper
     * adds.
     */
    public ServicePlanOrderItem getServicePlanOrderItem() {
        return mServicePlanItem;
    }

    @Override
    public String isBulkyItem() {
        return mOrderItem.isBulkyItem();
    }

    @Override
    public String getPreOrderDate() {
        return mOrderItem.getPreOrderDate();
    }

    @Override
    public String getPickupStoreName() {
        return mOrderItem.getPickupStoreName();
    }

    /**
     * Writes through to the wrapped item, so the new store name is also seen by anyone holding the
     * unwrapped item.
     */
    @Override
    public void setPickupStoreName(String pickUpStoreName) {
        mOrderItem.setPickupStoreName(pickUpStoreName);
    }

    /**
     * Also forwarded, so the out-of-stock flag lives on the wrapped item and not on this wrapper.
     */
    @Override
    public void setOutOfStockItem(boolean isOutOfStockItem) {
        mOrderItem.setOutOfStockItem(isOutOfStockItem);
    }

    @Override
    public boolean isOutOfStockItem() {
        return mOrderItem.isOutOfStockItem();
    }

    @Override
    public List<ESPOrderItem> getEspOrderItems() {
        return mOrderItem.getEspOrderItems();
    }

    @Override
    public List<FreeItem> getFreeGiftCards() {
        return mOrderItem.getFreeGiftCards();
    }

    @Override
    public List<RewardOptions> getRewardOptions() {
        return mOrderItem.getRewardOptions();
    }

    @Override
    public String getReturnPolicy() {
        return mOrderItem.getReturnPolicy();
    }

    @Override
    public String getRegistryName() {
        return mOrderItem.getRegistryName();
    }

    @Override
    public String getRegistryId() {
        return mOrderItem.getRegistryId();
    }

    @Override
    public String getDecryptedRegistryId() {
        return mOrderItem.getDecryptedRegistryId();
    }

    @Override
    public String getRegistryType() {
        return mOrderItem.getRegistryType();
    }

    @Override
    public String getGiftMessage() {
        return mOrderItem.getGiftMessage();
    }

    @Override
    public String getGiftWrappingCharge() {
        return mOrderItem.getGiftWrappingCharge();
    }

    /**
     * Returns null on every call and never asks the wrapped item.
     */
    @Override
    public String getShippingMode() {
        return null;
    }

    @Override
    public boolean isBlackFridayPromo() {
        return mOrderItem.isBlackFridayPromo();
    }
}
