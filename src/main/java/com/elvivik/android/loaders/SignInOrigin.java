/*
 * Identifies the screen that started a sign-in; it is broadcast as an ordinal, so constant order
 * matters.
 */
package com.elvivik.android.loaders;

public enum SignInOrigin {

    EmptyCart, Cart, Checkout, MyRegistry, MyLists, ListRegSignIn, WriteReview, MyTarget, Unknown,

    Payment, PickupContact, Summary,

    AddCard, AddressBook, AddAddress, GiftOptions, SavedCards,

    AddToCart, CartFiats

}
