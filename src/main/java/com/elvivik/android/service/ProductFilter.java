/*
 * Names the sections of product detail that can be requested, and converts arrays of them into
 * comma-joined name strings or into ordinal int arrays and back. toIntArray and toArray undo each
 * other through declaration order, so reordering the constants changes what stored ints mean.
 */
package com.elvivik.android.service;

public enum ProductFilter {
	Offers,
	Images,
	Reviews,
	Promotions,
	ItemAttributes,	
	Variations,
	ItemDescription,	
	IACAttributes,
	ESPDetails,
	Taxonomy,
	Collections,
	VariationSummary;
	
	public static final String COMMA = ",";
	
	/**
	 * A null or empty array gives "". For example, {Offers, Images} gives "Offers,Images", because
	 * a comma goes before every entry except the first.
	 */
	public static String join(ProductFilter[] entries) {
		String result = "";
		if (entries != null && entries.length != 0) {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			for (ProductFilter entry : entries) {
				if (i++ > 0)
					sb.append(COMMA);
				sb.append(entry.name());
			}
			result = sb.toString();
		}
		return result;
	}
	
	/**
	 * A null input returns null, not an empty array; toIntArray does the same.
	 */
	public static ProductFilter[] toArray(int[] ordinals) {
		ProductFilter[] result = null;
		if (ordinals != null) {
			result = new ProductFilter[ordinals.length];
			for (int i = 0; i < ordinals.length; i++) {
				// An ordinal outside 0..11 throws ArrayIndexOutOfBoundsException.
				result[i] = ProductFilter.values()[ordinals[i]];
			}
		}
		return result;
	}
	
	public static int[] toIntArray(ProductFilter[] filters) {
		int[] result = null;
		if (filters != null) {
			result = new int[filters.length];
			for (int i = 0; i < filters.length; i++) {
				result[i] = filters[i].ordinal();
			}
		}
		return result;
	}
}
