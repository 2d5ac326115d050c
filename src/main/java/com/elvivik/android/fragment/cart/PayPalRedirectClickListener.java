/*
 * Click handler that sends the user to PayPal through the fragment's webview listener. It reads
 * the fragment's shared fields when the click happens.
 */
package com.elvivik.android.fragment.cart;

import android.view.View;

import com.elvivik.ui.R;

class PayPalRedirectClickListener implements View.OnClickListener {
    final PaymentFragment paymentFragment;

    PayPalRedirectClickListener(final PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void onClick(final View v) {
        if (paymentFragment.mCartWebviewListener != null) {
            // Without a redirect URL there is nothing to open, so an error dialog is shown
            // instead.
            if (paymentFragment.mPayPalRedirectUrl != null) {
                paymentFragment.mCartWebviewListener.showPayPal(paymentFragment.mPayPalRedirectUrl);
            }
            else {
                paymentFragment
                    .showPayPalErrorDialog(paymentFragment.getString(R.string.payment_paypal_error_msg),
                        false);
            }
        }
    }
}
