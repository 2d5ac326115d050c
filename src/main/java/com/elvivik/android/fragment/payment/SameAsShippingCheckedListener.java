/*
 * Toggles the billing form between showing the shipping address and the billing input fields. It
 * sets the guest card type and marks the card as modified before re-evaluating the continue
 * button.
 */
package com.elvivik.android.fragment.payment;

import android.widget.CompoundButton;

import com.elvivik.android.util.ViewUtils;

class SameAsShippingCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final CreditCardForm creditCardForm;

    SameAsShippingCheckedListener(final CreditCardForm form) {
        this.creditCardForm = form;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // This reads the checkbox itself, not the isChecked argument.
        if (creditCardForm.mSameAsShippingAddressCheckbox.isChecked()) {
            // Show the Shipping address
            ViewUtils.showFirstAndHideOthers(creditCardForm.mShippingAddressDefault,
                    creditCardForm.mShippingAddressInput);

            // When checked, the billing fields count as complete and the address object, if any,
            // records the choice.
            creditCardForm.setSameAsShippingAddressDefaultLayout(null);

            creditCardForm.mIsBillingAllFilled = true;
            creditCardForm.setGuestPaymentCardType("PC");
            if (creditCardForm.address != null) {
                creditCardForm.address
                        .setSameAsShippingAddressChecked(creditCardForm.mSameAsShippingAddressCheckbox.isChecked());
            }
        } else {
            // hide the shipping address details
            ViewUtils.showFirstAndHideOthers(creditCardForm.mShippingAddressInput,
                    creditCardForm.mShippingAddressDefault);
            // When unchecked, the country spinner is reset to mLocalPosition, and the card type
            // follows the selected country's name ("United States" ignoring case gives "PC", any
            // other gives "IC").
            creditCardForm.mBillingCountrySpinner.setSelection(creditCardForm.mLocalPosition);
            if (creditCardForm.mBillingCountrySpinner.getSelectedItem().toString()
                    .equalsIgnoreCase("United States")) {
                creditCardForm.setGuestPaymentCardType("PC");
            } else {
                creditCardForm.setGuestPaymentCardType("IC");
            }
        }
        // Runs in both branches, so each toggle marks the card modified and re-checks the continue
        // button.
        creditCardForm.setCardModified(true);
        creditCardForm.enableOrDisableContinueButton();
    }
}
