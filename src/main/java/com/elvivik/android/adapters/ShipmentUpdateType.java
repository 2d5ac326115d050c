package com.elvivik.android.adapters;

/**
 * Enum for types of ways to update shipment information
 */
public enum ShipmentUpdateType {
	/**
	 * Declared order fixes the ordinals: STH is 0, PUIS is 1.
	 */
	STH, PUIS
}
