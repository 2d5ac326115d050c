/*
 * Lists the three payment methods the cart payment screen distinguishes.
 */
package com.elvivik.android.fragment.cart;

enum PaymentMethod {
    CARD,
    GIFTCARD,
    PAYPAL
}
