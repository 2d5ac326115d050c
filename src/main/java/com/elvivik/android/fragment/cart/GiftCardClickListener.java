/*
 * Tapping anywhere in the gift card row checks its checkbox, so the checked listener expands and
 * refreshes the gift card section.
 */
package com.elvivik.android.fragment.cart;

import android.view.View;

class GiftCardClickListener implements View.OnClickListener {
    final PaymentFragment paymentFragment;

    GiftCardClickListener(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }
    @Override
    public void onClick(View v) {
        paymentFragment.mTargetGiftCardCheckbox.setChecked(true);
    }   
}
