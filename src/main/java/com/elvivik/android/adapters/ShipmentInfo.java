package com.elvivik.android.adapters;

/**
 * Enum to identify the kind of shipment information.
 */
public enum ShipmentInfo {
	/**
	 * Chooses the map a regular item's entry is stored in.
	 */
	ShippingAddress, ShippingMethod
}
