/*
 * Tapping anywhere in the credit card row checks its checkbox, which fires the checked listener
 * that expands the section.
 */
package com.elvivik.android.fragment.cart;

import android.view.View;

class CreditCardClickListener implements View.OnClickListener {
    final PaymentFragment paymentFragment;

    CreditCardClickListener(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }
    @Override
    public void onClick(View v) {
        paymentFragment.mCreditCardCheckbox.setChecked(true);
    }   
}
