/*
 * Keeps the credit card section, the continue button and the PayPal row in step with the credit
 * card checkbox. While it is checked, PayPal is greyed out and continue follows the fragment's
 * stored enable flag. When it is cleared and the gift card box is also clear, PayPal is restored
 * and continue is disabled.
 */
package com.elvivik.android.fragment.cart;

import android.view.View;
import android.widget.CompoundButton;

class CreditCardCheckedListener implements CompoundButton.OnCheckedChangeListener {
    
    final PaymentFragment paymentFragment;

    CreditCardCheckedListener(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
        paymentFragment.mCreditCardExpanded.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (paymentFragment.mCreditCardCheckbox.isChecked()) {
            if(paymentFragment.isContinueButtonEnable){
                paymentFragment.mContinueButton.setEnabled(true);   
            }
            else {
                paymentFragment.mContinueButton.setEnabled(false);
            }
            paymentFragment.enablePaypalLayout(false);
        }else if(!paymentFragment.mTargetGiftCardCheckbox.isChecked()){
            paymentFragment.enablePaypalLayout(true);
            paymentFragment.mContinueButton.setEnabled(false);
        }
    }

}
