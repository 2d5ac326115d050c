/*
 * Lists the card security checks the cart can ask for, including none.
 */
package com.elvivik.android.fragment.cart;

/**
 * Kind of security check a payment card asks for: the usual 3-digit code, the 4-digit code of
 * Amex, the PIN of the store debit card, or none.
 */
public enum VerificationType {
    GENERIC,
    AMEX,
    TARGETDEBIT,
    NONE
}
