package com.elvivik.android.adapters;

/**
 * Enum for shipment types
 */
public enum ShipmentType {
	/**
	 * Only MultiShipment selects multi-shipment rows. Any other value builds single rows.
	 */
	SingleShipment, MultiShipment
}
