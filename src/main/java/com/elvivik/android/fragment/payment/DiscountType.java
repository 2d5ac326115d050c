package com.elvivik.android.fragment.payment;

/**
 * This enum holds two types of discounts
 */
enum DiscountType {
	/**
	 * Promo Code Discount
	 */
	EPromoDiscountType,

	/**
	 * Team Member Discount
	 */
	ETeamMemberDiscountType

}
