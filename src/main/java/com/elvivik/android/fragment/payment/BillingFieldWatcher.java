/*
 * Tracks which billing-address fields of a shared CreditCardForm hold text and turns those flags
 * into the form's overall billing-complete flag. One watcher is attached per field. After each
 * edit it updates only the flag for its own field, which it picks by the view's id. It then
 * recomputes mIsBillingAllFilled from all the flags and has the form enable or disable its
 * continue button.
 */
package com.elvivik.android.fragment.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elvivik.android.util.PhoneNumberFormatter;
import com.elvivik.ui.R;

class BillingFieldWatcher implements TextWatcher {
    /**
     * The watched field; its id decides which form flag an edit updates.
     */
    View mView;
    final CreditCardForm form;

    public BillingFieldWatcher(CreditCardForm creditCardForm, View currentView) {
        this.form = creditCardForm;
        mView = currentView;
    }
    @Override
    public void afterTextChanged(Editable s) {

        int billingId = mView.getId();

        switch (billingId) {
        case R.id.billingAddress:
            form.mIsBillingAddress = s.length() > 0;
            break;

        case R.id.billingZip:

            form.mIsBillingZip = s.length() > 0;
            if (!form.mIsBillingZip) {
                // The zip code was cleared, so hide the city and state again
                form.hideCityState();
            }
            break;
        case R.id.billingCity:
            form.mIsBillingCity = s.length() > 0;
            break;
        case R.id.postalCode:
            form.mIsPostalCode = s.length() > 0;
            break;
        case R.id.intCity:
            form.mIsInternationalCity = s.length() > 0;
            break;
        case R.id.intState:
            form.mIsInternationalState = s.length() > 0;
            break;
        case R.id.billingPhone:
            form.mIsBillingPhone = s.length() > 0;
            // Phone formatting is applied only for local addresses; other numbers are left as
            // typed.
            if (form.mIsLocalAddress) {
                PhoneNumberFormatter.formatPhoneNumber(form.mBillingPhone);
            }
            break;
        default:
            break;
        }
        // Address and phone are always needed. Local addresses also need zip and city, and other
        // addresses need postal code, city and state. For example, a local form with address,
        // phone and zip filled but an empty city gives false.
        if ((form.mIsBillingAddress && form.mIsBillingPhone)
                && ((form.mIsLocalAddress && form.mIsBillingZip && form.mIsBillingCity) || (!form.mIsLocalAddress
                        && form.mIsPostalCode && form.mIsInternationalCity && form.mIsInternationalState))) {
            form.mIsBillingAllFilled = true;
        } else {
            form.mIsBillingAllFilled = false;
        }

        // A checked same-as-shipping box, or a saved card whose country code is set and is not US,
        // forces the flag to true whatever the fields hold.
        if (form.mSameAsShippingAddressCheckbox.isChecked()
                || (!form.mSameAsShippingAddressCheckbox.isChecked() && form.mSavedCardCountryCode != null && !form.mSavedCardCountryCode
                        .equals("US"))) {
            form.mIsBillingAllFilled = true;
        }
        form.enableOrDisableContinueButton();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NO-OP

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // NO-OP
    }
}
