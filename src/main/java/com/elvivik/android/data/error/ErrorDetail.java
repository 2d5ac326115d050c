/*
 * Gson model for one error entry, mapping errorCode, errorKey, errorMessage and errorParameters
 * from JSON. The string constants are error identifiers that callers can compare against a parsed
 * value; nothing here does the comparison. errorParameters is typed as Object, so Gson fills it
 * with whatever structure the JSON carries, such as a list, a map or a plain value.
 */
package com.elvivik.android.data.error;

import com.google.gson.annotations.SerializedName;

public class ErrorDetail {

	public final static String _ERR_PRODUCT_SEARCH_GENERIC = "_ERR_PRODUCT_SEARCH_GENERIC";

	/**
	 * Several constants from here on hold values that differ from their names, so match on the
	 * value, not the name.
	 */
	public final static String _ERR_MAX_PURCHASE_LIMIT = "SHOP_MAX_PURCHASE_LIMIT_EQUAL";

	public final static String _ERR_MAX_LINE_ITEMS = "SHOP_ERR_LINE_ITEMS";
	public final static String _ERR_MAX_LINE_QUANTITY = "ERR_MAX_LINE_QUANTITY";

	public final static String _ERR_NO_PENDING_ORDERS = "_ERR_NO_PENDING_ORDERS";
	
	public final static String _ERR_SHOP_INVENTORY_EQUAL = "SHOP_INVENTORY_EQUAL";
	
	public final static String _ERR_SHOP_INVENTORY_EQUAL_TO_STORE = "SHOP_INVENTORY_EQUAL_FOR_STORE";
	
	public final static String _ERR_ADD_TO_CART_STR_ONLY_ITEM = "ERR_ADD_CART_NOT_PMTED_FOR_STORE_ONLY_ITEM_FROMESTORE";
	
	public final static String _ERR_INVALID_PRICEFILTER_VALUE = "_ERR_INVALID_PRICEFILTER_VALUE";
	
	public final static String _ERR_INVALID_COOKIE = "_ERR_INVALID_COOKIE";

	public final static String _ERR_SAVE_FOR_LATER_EMPTY = "_ERR_NO_SAVEFORLATER_LIST_EMPTY";

	@SerializedName("errorCode")
	private String mCode;

	@SerializedName("errorKey")
	private String mKey;

	@SerializedName("errorMessage")
	private String mMessage;

	@SerializedName("errorParameters")
	private Object mErrorParameters;

	/**
	 * @return the mCode
	 */
	public String getCode() {
		return mCode;
	}

	/**
	 * @return the mKey
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * @return the mMessage
	 */
	public String getMessage() {
		return mMessage;
	}

	public Object getErrorParameters() {
		return mErrorParameters;
	}
}
