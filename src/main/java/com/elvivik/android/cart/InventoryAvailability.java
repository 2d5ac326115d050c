/*
 * Converts a numeric availability code string into one of eight availability states, with OTHER
 * covering null and unmapped codes.
 */
package com.elvivik.android.cart;

public enum InventoryAvailability {

	IN_STOCK_ONLINE,
	EXTRA_PROCESSING_TIME,
	LIMITED_STOCK_ONLINE,
	BACKORDER,
	PRE_ORDER,
	PRE_RELEASE,
	OUT_OF_STOCK_ONLINE,
	OTHER;

	/**
	 * Null gives OTHER, while any other non-numeric string makes Integer.parseInt throw
	 * NumberFormatException. Codes 0 to 6 map in declaration order, so "3" gives BACKORDER, and
	 * any other number, such as "7" or "-1", gives OTHER.
	 */
	public static InventoryAvailability getAvailabilityInvCode(String avaInvCode) {
		InventoryAvailability availability;
		if (avaInvCode == null) {
			return OTHER;
		}
		switch (Integer.parseInt(avaInvCode)) {
		case 0:
			availability = IN_STOCK_ONLINE;
			break;
		case 1:
			availability = EXTRA_PROCESSING_TIME;
			break;
		case 2:
			availability = LIMITED_STOCK_ONLINE;
			break;
		case 3:
			availability = BACKORDER;
			break;
		case 4:
			availability = PRE_ORDER;
			break;
		case 5:
			availability = PRE_RELEASE;
			break;
		case 6:
			availability = OUT_OF_STOCK_ONLINE;
			break;
		default:
			availability = OTHER;
			break;
		}
		return availability;
	}
}
