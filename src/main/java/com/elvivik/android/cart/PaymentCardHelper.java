/*
 * Maps a card type to what the payment form needs and shows. This covers whether a verification
 * code, PIN or expiration date is asked for, which verification type applies, the code field's
 * hint and maximum length, and the card icon. Each method switches on the card type, so a null
 * type throws NullPointerException. "The PIN card type" below means the one type that needsPIN
 * accepts.
 */
package com.elvivik.android.cart;

import android.content.res.Resources;
import android.text.InputFilter;
import android.widget.EditText;

import com.elvivik.android.fragment.cart.CardType;
import com.elvivik.android.fragment.cart.VerificationType;
import com.elvivik.ui.R;

public class PaymentCardHelper {
    /**
     * The four-character limit applies to AMEX and to the PIN card type; the three-character limit
     * covers the other four credit types.
     */
    public static final int CREDITCARD_AMEX_CVV_LENGTH = 4;
    public static final int CREDITCARD_VISA_CVV_LENGTH = 3;

    /**
     * Accepts the same five types as needsExpirationDate, so the PIN card type gives false.
     */
    public static boolean needsVerificationCode(CardType cardType) {
        switch (cardType) {
            case TARGETVISA:
            case VISA:
            case MASTERCARD:
            case AMEX:
            case DISCOVER:
                return true;
            default:
                return false;
        }
    }

    /**
     * AMEX and the PIN card type each get their own verification type, the other four credit types
     * share GENERIC, and any remaining type gets NONE.
     */
    public static VerificationType getVerificationType(CardType cardType) {
        switch (cardType) {
            case TARGETVISA:
            case VISA:
            case MASTERCARD:
            case DISCOVER:
                return VerificationType.GENERIC;
            case AMEX:
                return VerificationType.AMEX;
            case TARGETDEBIT:
                return VerificationType.TARGETDEBIT;
            default:
                return VerificationType.NONE;
        }
    }

    public static boolean needsPIN(CardType cardType) {
        switch (cardType) {
            case TARGETDEBIT:
                return true;
            default:
                return false;
        }
    }

    public static boolean needsExpirationDate(CardType cardType) {
        switch (cardType) {
            case TARGETVISA:
            case VISA:
            case MASTERCARD:
            case AMEX:
            case DISCOVER:
                return true;
            default:
                return false;
        }
    }

    /**
     * The PIN card type gets the PIN hint instead of the code hint; unlisted types keep the
     * field's current hint.
     */
    public static void setVerificationHintText(CardType cardType, EditText cvvEditText, Resources resources) {
        switch (cardType) {
            case TARGETVISA:
            case VISA:
            case MASTERCARD:
            case AMEX:
            case DISCOVER:
                cvvEditText.setHint(resources.getString(R.string.payment_cvv_hint));
                break;
            case TARGETDEBIT:
                cvvEditText.setHint(resources.getString(R.string.payment_tgt_debit_pin_hint));
                break;
        }
    }

    /**
     * Any type other than the four listed falls back to the default drawable.
     */
    public static int getDrawableResource(CardType cardType) {
        switch (cardType) {
            case AMEX:
                return R.drawable.amex;
            case DISCOVER:
                return R.drawable.discover;
            case MASTERCARD:
                return R.drawable.mastercard_v2;
            case VISA:
                return R.drawable.visa;
            default:
                return R.drawable.target;
        }
    }

    /**
     * Unlisted types leave the field's existing filters as they are.
     */
    public static void setPaymentCardCVVLength(CardType paymentCardType, EditText cvvEditText) {
        // set the length accordingly
        switch (paymentCardType) {
            case TARGETVISA:
            case VISA:
            case MASTERCARD:
            case DISCOVER:
                setEditTextLength(cvvEditText, CREDITCARD_VISA_CVV_LENGTH);
                break;
            case AMEX:
            case TARGETDEBIT:
                setEditTextLength(cvvEditText, CREDITCARD_AMEX_CVV_LENGTH);
                break;
        }
    }

    private static void setEditTextLength(EditText view, int maxLength) {
        // setFilters replaces every input filter already on the field with this single length
        // filter.
        view.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }
}
