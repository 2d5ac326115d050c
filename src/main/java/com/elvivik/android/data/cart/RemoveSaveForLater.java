/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.elvivik.android.data.cart;

public class RemoveSaveForLater {
}
