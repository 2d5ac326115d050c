/*
 * When the billing postal code field loses focus, sets an inline error if fewer than three
 * characters were entered.
 */
package com.elvivik.android.fragment.payment;

import android.view.View;

import com.elvivik.ui.R;

class PostalCodeFocusListener implements View.OnFocusChangeListener {

    final CreditCardForm creditCardForm;

    PostalCodeFocusListener(final CreditCardForm form) {
        this.creditCardForm = form;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {

            // For example, "12" gets the error and "123" does not. An error that is already shown
            // is not cleared here.
            if (creditCardForm.mPostalCode != null && creditCardForm.mPostalCode.getText().length() < 3) {
                creditCardForm.mPostalCode.setError(creditCardForm.mActivity
                        .getString(R.string.billing_address_postal_invalid_error));
            }
        }

    }
}
