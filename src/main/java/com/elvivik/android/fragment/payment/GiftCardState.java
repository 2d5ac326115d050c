package com.elvivik.android.fragment.payment;

/**
 * This enum holds the various states (events) which trigger controller actions
 */
public enum GiftCardState {
	/**
	 * Getting the Target gift cards applied to the cart
	 */
	E_GET_APPLIED_TGC,
	/**
	 * Default when no action is being performed
	 */
	NONE,
}
