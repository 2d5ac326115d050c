package com.elvivik.android.data.cart;

import java.util.List;

/**
 * Minimal order data shared by IOrder: an order id and its list of items.
 */
public interface IShippingData {
    public String getOrderId();

    public List<IOrderItem> getOrderItem();
}
