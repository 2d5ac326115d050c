/*
 * Mirrors the credit card checkbox handling for the gift card checkbox, and on every change shows
 * or hides the gift card section and refreshes its layout. While it is checked, PayPal is greyed
 * out and continue follows the fragment's stored enable flag. When it is cleared and the credit
 * card box is also clear, PayPal is restored and continue is disabled.
 */
package com.elvivik.android.fragment.cart;

import android.view.View;
import android.widget.CompoundButton;

class GiftCardCheckedListener implements CompoundButton.OnCheckedChangeListener {
    
    final PaymentFragment paymentFragment;
    
    GiftCardCheckedListener(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
        
        paymentFragment.mTargetGiftCardExpanded.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        paymentFragment.mGiftCardExpandedView.showGiftCardsLayout();
        if(paymentFragment.mTargetGiftCardCheckbox.isChecked()){
            paymentFragment.enablePaypalLayout(false);
            if(paymentFragment.isContinueButtonEnable){
                paymentFragment.mContinueButton.setEnabled(true); 
            }
            else {
                paymentFragment.mContinueButton.setEnabled(false);
            }
        }else if(!paymentFragment.mCreditCardCheckbox.isChecked()){
            paymentFragment.enablePaypalLayout(true);
            paymentFragment.mContinueButton.setEnabled(false);
        }
        
    }

}
