package com.elvivik.android.fragment.products;

/**
 * VirtualBundleFragment sends true when it attaches and false when it detaches.
 */
public interface CartFlowStateListener {

    /**
     * Will be called when the cart flow state is changing.
     * @param cartFlowActive A boolean indicating whether or not the flow is in the add to cart state.
     */
    public void onCartFlowStateChanged(boolean cartFlowActive);

    /**
     * Will be called when an item has successfully been added to the cart.
     */
    public void onAddToCartSuccess();
}
