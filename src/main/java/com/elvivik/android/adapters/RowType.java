package com.elvivik.android.adapters;

/**
 * Enum for cart item types.
 */
public enum RowType {
	/**
	 * Ordinals serve as list view types, so reordering changes them.
	 */
	REGULAR_ITEM, LTL_ITEM, EMAIL_GIFTCARD_ITEM, MOBILE_GIFTCARD_ITEM, REGISTRY_ITEM, SINGLE_REGISTRY_ITEM, FREE_GIFT
}
