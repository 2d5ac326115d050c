/*
 * Callback from AddressMissingInfoDialogFragment when the user continues with the address as
 * entered.
 */
package com.elvivik.android.fragment.cart;

public interface AddressMissingInfoListener {
	void onIgnoreWarningAndSubmitAddress();
}
