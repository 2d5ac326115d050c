package com.elvivik.android.loaders;

/**
 * Callback from the Add to Cart Receiver Manager
 *
 */
public interface AddToCartCallbacks {
    /**
     * cartQty is 0 when the broadcast carries no quantity.
     */
    void onAddToCartSuccess(final int cartQty);
    void onAddToCartError(final String errorMessage, final int cartQty);
    void onAddToCartRequested(final String tcin, final String catNum,
            final String giftcardType, final boolean isLtoItem);
}
