/*
 * Toggles the PayPal section of the payment fragment by changing the fragment's shared fields and
 * views directly. A click is ignored unless the PayPal container exists and neither the credit
 * card nor the gift card checkbox is checked. If a PayPal payment is already applied in the
 * checkout cache, an error dialog is shown and both other layouts are disabled. Otherwise the
 * expanded PayPal section is either collapsed or a PayPal details loader is started.
 */
package com.elvivik.android.fragment.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.cart.CartPayPalDetailsLoaderCallbacks;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

class PayPalToggleClickListener implements View.OnClickListener {
    final PaymentFragment paymentFragment;

    PayPalToggleClickListener(final PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void onClick(final View v) {
        // PayPal excludes the other two payment methods, so the toggle does nothing while either
        // checkbox is checked.
        if (paymentFragment.mPaypalContainer != null && !paymentFragment.mCreditCardCheckbox.isChecked()
            && !paymentFragment.mTargetGiftCardCheckbox.isChecked()) {
            if (CheckoutCache.getInstance().getIsPayPalPaymentApplied()) {
                paymentFragment.showPayPalErrorDialog(
                    paymentFragment.getString(R.string.paypal_reload_error), true);
                paymentFragment.enableCreditCardlLayout(false);
                paymentFragment.enableGiftCardLayout(false);
            }
            else {
                final TextView titile = (TextView) paymentFragment.mPaypalContainer
                    .findViewById(R.id.paypalTitle);
                final ImageView showHidePayPal = (ImageView) paymentFragment.mPaypalContainer
                    .findViewById(R.id.imagePaypal);

                titile.setTextColor(paymentFragment.getActivity().getResources()
                    .getColor(R.color.target_black_1_primary));
                showHidePayPal.setImageResource(R.drawable.paypal);

                // isPayPalEnabled is treated as the current expanded state: when true, the section
                // collapses and the card and gift card layouts are enabled again.
                if (paymentFragment.isPayPalEnabled) {
                    paymentFragment.mPaypalExpanded.setVisibility(View.GONE);
                    paymentFragment.enableCreditCardlLayout(true);
                    paymentFragment.enableGiftCardLayout(true);
                    paymentFragment.isPayPalEnabled = false;
                }
                else {
                    // Expanding disables and clears card entry, shows the progress container and
                    // starts the loader. This listener does not set isPayPalEnabled to true
                    // itself.
                    paymentFragment.enableCreditCardlLayout(false);
                    paymentFragment.enableGiftCardLayout(false);
                    paymentFragment.mCreditCardUiHelper.clearCreditCardDetail();
                    // The progress container is looked up from the activity rather than the PayPal
                    // container, and is stored in a fragment field.
                    paymentFragment.mPayPalProgress = (LinearLayout) paymentFragment
                        .getActivity().findViewById(R.id.paypalProgressContainer);
                    ViewUtils.setToVisible(paymentFragment.mPayPalProgress);
                    CartPayPalDetailsLoaderCallbacks.startLoader(paymentFragment.getActivity(),
                        paymentFragment.getLoaderManager(),
                        paymentFragment.mGetPayPalDetailsListener);
                }
            }
        }
    }
}
