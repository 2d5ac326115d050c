/*
 * Enumerates the card types a payment card can be classified as, including NONE.
 */
package com.elvivik.android.fragment.cart;

public enum PaymentCardType {
    GENERIC,
    AMEX,
    TARGETDEBIT,
    NONE
}
