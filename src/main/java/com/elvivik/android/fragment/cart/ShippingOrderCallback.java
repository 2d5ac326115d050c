/*
 * Fills the shipping fragment from the loaded shipping-info order. Success records the first
 * item's ID and derives the registry and gift-card flags from the updated item list. It sets the
 * default address only for a plain single shipment. It then shows shipment info, the multi-ship
 * button, the cart number and the content, and tracks delivery. Failure, unless authorization has
 * expired, shows the retry button and the error container.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.data.cart.UsableShippingInfoOrder;
import com.elvivik.android.data.cart.UsableShippingInfoOrderItem;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.List;

class ShippingOrderCallback implements SignInListener {

    final CartShippingFragment fragment;

    ShippingOrderCallback(CartShippingFragment f) {
        fragment = f;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> result) {
        // The data is cast to UsableShippingInfoOrder, and get(0) below needs at least one order
        // item.
        final UsableShippingInfoOrder shippingInfoOrder = (UsableShippingInfoOrder) result.getData();
        final List<UsableShippingInfoOrderItem> orderItems = shippingInfoOrder.getOrderItems();

        fragment.setShipmentDisplayType(shippingInfoOrder.getIsMultipleShipment());

        // First order item ID is taken from item #1
        final UsableShippingInfoOrderItem item0 = orderItems.get(0);
        fragment.mFirstOrderItemId = item0.getOrderItemId();

        final List<UsableShippingInfoOrderItem> transientOrderItems = fragment.getUpdatedItemsList(orderItems);

        // Flags come from getUpdatedItemsList's result, not the raw items. For example, one
        // registry item sets mContainsSingleRegistryItem, while two registry items do not.
        final boolean containsOnlyRegistryItems = CartShippingFragment.hasOnlyRegistryItems(transientOrderItems);
        fragment.mContainsOnlyGiftCardsItems = CartShippingFragment.hasOnlyGiftCardItems(transientOrderItems);
        fragment.mContainsSingleRegistryItem = containsOnlyRegistryItems && transientOrderItems.size() == 1;
        fragment.handleHeaderViewVisibility();

        fragment.hasGiftCardItems(transientOrderItems);

        // Set default address for a single shipment that is neither a single registry item nor only gift cards
        if (!fragment.mIsMultipleShipMode && !fragment.mContainsSingleRegistryItem && !fragment.mContainsOnlyGiftCardsItems) {
            // The default address ID is the one on the first order item.
            fragment.setAddressDisplay(shippingInfoOrder.getAddresses(), containsOnlyRegistryItems, item0.getDefaultAddressId());
        }
        fragment.showShipmentInfo(transientOrderItems, shippingInfoOrder.getAddresses());

        fragment.handleMultiShipmentButtonVisibility(transientOrderItems,
                CartShippingFragment.isForcedMultiShip(transientOrderItems));

        fragment.showCartNumber(shippingInfoOrder.getCustomerOrderNumber());
        fragment.showContainer(R.id.contentContainer, true);
        CartShippingFragment.trackDelivery();
    }

    @Override
    public void loaderDidFinishWithError(Exception e) {
        if (!fragment.isAuthorizationExpired(e, SignInOrigin.Checkout)) {
            ViewUtils.setToVisible(fragment.mRetryBtn);
            fragment.showContainer(R.id.errorContainer, true);
            fragment.trackCartErrorValue("shipping", e);
        }
    }

}
