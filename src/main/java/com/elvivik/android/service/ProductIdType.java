/*
 * Kinds of identifier a product can be looked up by.
 */
package com.elvivik.android.service;

public enum ProductIdType {
	/**
	 * Only ASIN is deprecated by this annotation.
	 */
	@Deprecated
	ASIN, TCIN, UPC, DPCI;
}
