/*
 * Callback through which shipping rows report to the cart. The gift card text watchers call
 * shippingInformationReady after every field edit with the row position, and call
 * setShippingInformationEntry only once all fields validate.
 */
package com.elvivik.android.adapters;

import android.widget.RadioButton;

import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrderItem;

/**
 * Defines the interface to update cart data based on a shipping information related action.
 */

public interface ShippingInformationListener {
    public void showCreateAddress();
    public void showCartFIATs(final String errorTitle, final String errorCode);
    public void shippingInformationReady(final boolean isValid, final int position);
    public void setShippingInformationEntry(final UpdateShippingMethodsOrderItem orderItem, final RowType id, final ShipmentInfo type);
    public void setShouldReloadShippingMethods();
    public void updateToSTH(final String orderItemId, final RadioButton shipToStoreButton);
}
