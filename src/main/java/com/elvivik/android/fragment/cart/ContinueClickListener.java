/*
 * Handles the continue button on the payment screen, choosing between going straight to the
 * summary, updating the applied card, or submitting a new one. When the credit card form
 * validates, it hides the keyboard, shows progress and hands the loader work to the form helper
 * with the fragment's submit listener, which carries the flow on from the result. When the form
 * does not validate, an applied gift card or an applied PayPal payment is enough on its own to go
 * to the summary.
 */
package com.elvivik.android.fragment.cart;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.ui.R;

class ContinueClickListener implements View.OnClickListener {

    final PaymentFragment paymentFragment;

    ContinueClickListener(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }
    @Override
    public void onClick(View v) {
        if (paymentFragment.validateForm()) {
            // Hiding the keyboard needs the focused view's window token, so the hide is skipped
            // when nothing has focus.
            final InputMethodManager imm = (InputMethodManager) paymentFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentView = paymentFragment.getActivity().getCurrentFocus();
            if ( currentView != null ) {
                imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
            // Progress and any request start only when validateCVVLength returns true and
            // validateCardExpiryDetails returns false; otherwise the click does nothing further
            // after hiding the keyboard.
            if(paymentFragment.mCreditCardUiHelper.validateCVVLength() && !paymentFragment.mCreditCardUiHelper.validateCardExpiryDetails()){
                paymentFragment.showContainer(R.id.progressContainer, false);
                // An applied card that has not been modified needs no request, so the flow
                // navigates at once and then clears the card details held by the form.
                if(paymentFragment.mCreditCardUiHelper.isCardApplied() && !paymentFragment.mCreditCardUiHelper.isCardModified()){
                    paymentFragment.mNavListener.showSummary();
                    paymentFragment.mCreditCardUiHelper.clearCreditCardDetail();
                }
                else if(paymentFragment.mCreditCardUiHelper.isCardApplied() && paymentFragment.mCreditCardUiHelper.isCardModified()){
                    // True makes the call an update of the card already applied; the final branch
                    // submits a new payment method instead.
                    boolean isUpdate = true; 
                    paymentFragment.mCreditCardUiHelper.updatePaymentMethod(isUpdate, paymentFragment.getLoaderManager(), paymentFragment.mSubmitPaymentListener);
                }
                else{
                    paymentFragment.mCreditCardUiHelper.submitNewPaymentMethod(paymentFragment.getLoaderManager(), paymentFragment.mSubmitPaymentListener);  
                }
            }
        } else if ( paymentFragment.mGiftCardExpandedView.isGiftCardApplied() ) {
            paymentFragment.showSummary();
        }else if(CheckoutCache.getInstance().getIsPayPalPaymentApplied()){
            paymentFragment.showSummary();
        }
    }
    
}
