/*
 * Reacts to the three stages of an order-item fulfillment update on behalf of a cart fragment.
 * When the request starts it shows a progress message. On success it resets the cached
 * pickup-in-store eligibility and reloads the cart. On error it shows a toast and unchecks the
 * ship radio button.
 */
package com.elvivik.android.fragment.cart;

import android.widget.RadioButton;
import android.widget.Toast;

import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.service.WebCartServices;
import com.elvivik.ui.R;

/**
 * Callback handlers for changing the fulfillment method of a single order item.
 */
class OrderItemUpdateCallback implements WebCartServices.MobileOrderItemUpdateListener {
    final CartNativeChildFragment cartFragment;
    private RadioButton mShipRadioButton;

    public OrderItemUpdateCallback(final CartNativeChildFragment fragment, final RadioButton shipRadioButton) {
        cartFragment = fragment;
        mShipRadioButton = shipRadioButton;
    }

    /**
     * @see WebCartServices.MobileOrderItemUpdateListener#onSuccess()
     */
    @Override
    public void onSuccess() {
        // The eligibility flag is cleared before the cart is reloaded.
        CheckoutCache.getInstance().setPUISEligible(false);
        cartFragment.dismissProgressIgnoringStateLoss();
        // Either the navigation listener or its cart manager may be null, and then no reload
        // happens.
        if (cartFragment.mMainNaviationListener != null
                && cartFragment.mMainNaviationListener.getCartManager() != null) {
            cartFragment.mMainNaviationListener.getCartManager().reloadCartView();
        }
    }

    /**
     * @see WebCartServices.MobileOrderItemUpdateListener#onError(java.lang.String)
     */
    @Override
    public void onError(final String error) {
        cartFragment.dismissProgressIgnoringStateLoss();
        Toast.makeText(cartFragment.getActivity(), cartFragment.getResources().getString(R.string.error_cart_update),
                Toast.LENGTH_SHORT).show();
        // Both the selected and the checked state are cleared, so the ship option the user picked
        // no longer appears chosen after the failed update.
        mShipRadioButton.setSelected(false);
        mShipRadioButton.setChecked(false);
    }

    /**
     * Shows the progress dialog while the order item is being updated.
     */
    @Override
    public void onOrderItemUpdateRequested() {
        // getActivity() is dereferenced with no null check, so the request must only start while
        // the fragment is attached.
        cartFragment.showProgress(cartFragment.getActivity().getResources().getString(R.string.cart_updating_message));
    }
}
