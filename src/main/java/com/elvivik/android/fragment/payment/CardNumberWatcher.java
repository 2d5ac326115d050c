/*
 * Reacts to each change of the card number. It marks the card unmodified, records whether the
 * number is non-empty, and drops the applied state when a typed, unmasked number changes. It then
 * detects the card type from the number's prefix and empties the security code. The detected type
 * goes both to setCardType and to mPaymentCard, which CardFieldWatcher requires before it checks
 * whether the card fields are complete.
 */
package com.elvivik.android.fragment.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elvivik.android.fragment.cart.CardType;
import com.elvivik.android.util.ValidationPatterns;
import com.elvivik.android.util.ViewUtils;

class CardNumberWatcher implements TextWatcher {
    View mView;
    final CreditCardForm form;

    public CardNumberWatcher(CreditCardForm creditCardForm, View currentView) {
        this.form = creditCardForm;
        mView = currentView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // NO-OP

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NO-OP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        form.setCardModified(false);
        form.mIsCcNumber = s.length() > 0;
        // If the card number contains asterisks, this is a saved card number.
        if (!form.mCcNumber.getText().toString().contains("*")) {
            // Only an unmasked number clears the code's error and the applied state, so a saved
            // masked number keeps both.
            form.mCcCode.setError(null);
            if (form.isCardApplied()) {
                // The card information changed, so it is no longer applied.
                form.setCardApplied(false);
                form.setCardModified(false);
            }
        }

        // Set the card type depending on the user input.
        if (ValidationPatterns.TARGET_VISA_START_PATTERN.matcher(s).matches()) {
            form.setCardType(CardType.TARGETVISA);
            form.mPaymentCard = CardType.TARGETVISA;
        } else if (ValidationPatterns.VISA_START_PATTERN.matcher(s).matches()) {
            form.setCardType(CardType.VISA);
            form.mPaymentCard = CardType.VISA;
        } else if (ValidationPatterns.AMEX_START_PATTERN.matcher(s).matches()) {
            form.setCardType(CardType.AMEX);
            form.mPaymentCard = CardType.AMEX;
        } else if (ValidationPatterns.MASTERCARD_START_PATTERN.matcher(s).matches()) {
            form.setCardType(CardType.MASTERCARD);
            form.mPaymentCard = CardType.MASTERCARD;
        } else if (ValidationPatterns.DISCOVER_START_PATTERN.matcher(s).matches()) {
            form.setCardType(CardType.DISCOVER);
            form.mPaymentCard = CardType.DISCOVER;
        } else if (ValidationPatterns.TARGET_BUSINESS_START_PATTERN.matcher(s).matches()) {
            form.setCardType(CardType.TARGETBUSINESS);
            form.mPaymentCard = CardType.TARGETBUSINESS;
        } else if (ValidationPatterns.TARGET_CARD_START_PATTERN.matcher(s).matches()) {
            form.setCardType(CardType.TARGETCARD);
            form.mPaymentCard = CardType.TARGETCARD;
        } else if (ValidationPatterns.TARGET_DEBIT_START_PATTERN.matcher(s).matches()) {
            form.setCardType(CardType.TARGETDEBIT);
            form.mPaymentCard = CardType.TARGETDEBIT;
        } else {
            // When no pattern matches, the type and its image are cleared and the expiry and
            // security-code sections hidden; mPaymentCard is not changed in this branch.
            form.mCardType = null;
            form.mCcImage.setImageDrawable(null);
            ViewUtils.setMultipleToGone(form.mCcExpiryContainer, form.mCcSecurityCodeContainer);
        }

        // Any change to the number empties the security code, so the code must be entered again
        // for the new number.
        form.mCcCode.setText("");

    }

}
