/*
 * Checks the billing phone's length when the field loses focus and puts an error on the field when
 * the length is wrong.
 */
package com.elvivik.android.fragment.payment;

import android.view.View;

import com.elvivik.android.util.PhoneNumberFormatter;
import com.elvivik.ui.R;

import java.util.Locale;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final CreditCardForm form;

    PhoneFocusListener(CreditCardForm creditCardForm) {
        this.form = creditCardForm;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // validate the entered phone number
        boolean checkLocation = form.mCountry.equals(Locale.US.getCountry()) ? true : false;
        // US numbers must have exactly 10 characters, counted after unformatting for local
        // addresses. Other countries are only held to a minimum of 10.
        int length = checkLocation ? 10 : 18;
        if (!hasFocus && null != form.mBillingPhone) {
            String phoneNumber = form.mBillingPhone.getText().toString();
            if (form.mIsLocalAddress) {
                phoneNumber = PhoneNumberFormatter.unFormatPhoneNumber(phoneNumber);
            }
            // A US number of, say, 9 digits gets the US error and has its formatting removed.
            // Other countries get their own error only when the number is below 10 characters.
            if (phoneNumber.length() != length && checkLocation) {
                form.mBillingPhone.setError(form.mActivity.getString(R.string.billing_address_phone_invalid_error));
                form.mBillingPhone.setText(PhoneNumberFormatter
                        .unFormatPhoneNumber(form.mBillingPhone.getText()
                        .toString()));
            } else if (phoneNumber.length() < 10) {
                form.mBillingPhone.setError(form.mActivity
                        .getString(R.string.billing_address_international_phone_invalid_error));
            }
        }
    }

}
