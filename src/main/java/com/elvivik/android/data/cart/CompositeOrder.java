/*
 * Wraps another IOrder and rebuilds its item list once, in the constructor. The items are sorted
 * by numeric item id, and every item that is not a free gift and matches a service plan entry is
 * wrapped in a CompositeOrderItem. Service plan entries are looked up through a map keyed by order
 * item id, built from the supplied ProductServicePlanOptions. Order totals, id, counts,
 * adjustments and messages are all read from the wrapped order on each call, while getOrderItem
 * returns the rebuilt list and getServicePlanOptions returns the options passed in.
 */
package com.elvivik.android.data.cart;

import com.elvivik.android.data.cart.esp.ProductServicePlanOptions;
import com.elvivik.android.data.cart.esp.ServicePlanOrderItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeOrder implements IOrder {

    /**
     * The source order that every total and id getter reads from; the item list is copied out of
     * it only at construction.
     */
    private IOrder mOrder = null;
    /**
     * Filled only by the constructor and returned as-is by getOrderItem, so it stays empty when
     * the wrapped order is null or has no items.
     */
    private List<IOrderItem> mOrderItems = new ArrayList<IOrderItem>();
    /**
     * Kept as given, even null, and returned by getServicePlanOptions instead of the wrapped
     * order's own options.
     */
    private ProductServicePlanOptions mServicePlanOptions;

    public CompositeOrder(final IOrder order, ProductServicePlanOptions productServicePlanOptions) {
        mOrder = order;
        mServicePlanOptions = productServicePlanOptions;

        if (mOrder != null) {
            // Map service plan items by order item id
            Map<String, ServicePlanOrderItem> hash = new HashMap<String, ServicePlanOrderItem>();
            // Both checks come before iterating, so null options or options without plan items
            // leave the map empty and every item is added unwrapped.
            if ((mServicePlanOptions != null) && (mServicePlanOptions.hasServicePlanOrderItems())) {
                for (ServicePlanOrderItem item : mServicePlanOptions.getOrderItem()) {
                    // If two plan entries share an order item id, the later one replaces the
                    // earlier, so at most one plan is attached per item.
                    hash.put(item.getOrderItemId(), item);
                }
            }

            // A null or empty item list skips sorting entirely and leaves mOrderItems empty.
            if ((mOrder.getOrderItem() != null) && (mOrder.getOrderItem().size() > 0)) {
                // order Order Items
                OrderItem[] orderItems = new OrderItem[mOrder.getOrderItem().size()];
                // The array is typed OrderItem, so every element of the source list must be an
                // OrderItem; any other IOrderItem makes toArray throw ArrayStoreException.
                orderItems = mOrder.getOrderItem().toArray(orderItems);

                // Sorting happens on the array copy, so the wrapped order's own list keeps its
                // original order.
                Arrays.sort(orderItems, new OrderItemComparator());

                for (int i = 0; i < orderItems.length; i++) {
                    IOrderItem item = orderItems[i];
                    String orderItemId = item.getOrderItemId();
                    // Free gifts are never wrapped, even when a plan entry has the same id; for
                    // example, a free gift with id 501 stays a plain item while a paid item with
                    // id 501 gets the plan.
                    if ((!item.isFreeGift()) && (hash.containsKey(orderItemId))) {
                        ServicePlanOrderItem servicePlanOrderItem = hash.get(orderItemId);
                        IOrderItem compositeOrderItem = new CompositeOrderItem(item, servicePlanOrderItem);
                        mOrderItems.add(compositeOrderItem);
                    } else {
                        mOrderItems.add(item);
                    }
                }
            }

        }
    }

    public String getOrderId() {
        return mOrder.getOrderId();
    }

    public List<IOrderItem> getOrderItem() {
        return mOrderItems;
    }

    public int getTotalQuantity() {
        return mOrder.getTotalQuantity();
    }

    public String getRecordSetCount() {
        return mOrder.getRecordSetCount();
    }

    public String getGrandTotalCurrency() {
        return mOrder.getGrandTotalCurrency();
    }

    public String getRecordSetTotal() {
        return mOrder.getRecordSetTotal();
    }

    public String getRecordSetStartNumber() {
        return mOrder.getRecordSetStartNumber();
    }

    public String getGrandTotal() {
        return mOrder.getGrandTotal();
    }

    public String getTotalSalesTax() {
        return mOrder.getTotalSalesTax();
    }

    public String getTotalAdjustment() {
        return mOrder.getTotalAdjustment();
    }

    public String getTotalShippingCharge() {
        return mOrder.getTotalShippingCharge();
    }

    public String getTotalProductPrice() {
        return mOrder.getTotalProductPrice();
    }

    public String getTotalProductPriceCurrency() {
        return mOrder.getTotalProductPriceCurrency();
    }

    public String getTotalAdjustmentCurrency() {
        return mOrder.getTotalAdjustmentCurrency();
    }

    public String getRecordSetComplete() {
        return mOrder.getRecordSetComplete();
    }

    public String getTotalSalesTaxCurrency() {
        return mOrder.getTotalSalesTaxCurrency();
    }

    public String getTotalShippingChargeCurrency() {
        return mOrder.getTotalShippingChargeCurrency();
    }

    public List<Adjustment> getAdjustment() {
        return mOrder.getAdjustment();
    }

    /**
     * Returns the constructor argument, not the wrapped order's options, which keeps it consistent
     * with the plans attached in the constructor.
     */
    @Override
    public ProductServicePlanOptions getServicePlanOptions() {
        return mServicePlanOptions;
    }

    @Override
    public List<String> getMessages() {
        return mOrder.getMessages();
    }

    // Sorts by order item id ascending, then by price descending
    public class OrderItemComparator implements Comparator<IOrderItem> {

        /**
         * Ids are parsed as long, so "9" sorts before "10", unlike string order, and a non-numeric
         * id throws NumberFormatException and aborts the sort. For ids "12" priced 5.0 and "12"
         * priced 9.5, the 9.5 item comes first.
         */
        public int compare(IOrderItem item1, IOrderItem item2) {

            // This starting value is always overwritten by one of the branches below.
            int returnValue = -1;

            Long item1Id = Long.parseLong(item1.getOrderItemId());
            Long item2Id = Long.parseLong(item2.getOrderItemId());

            if (item1Id < item2Id) {
                returnValue = -1;
            } else if (item1Id > item2Id) {
                returnValue = 1;
            } else {
                float item1Price = item1.getPriceValue();
                float item2Price = item2.getPriceValue();
                if (item1Price > item2Price) {
                    returnValue = -1;
                } else if (item1Price < item2Price) {
                    returnValue = 1;
                } else {
                    returnValue = 0;
                }
            }

            return returnValue;
        }
    }

}
