/*
 * Parses a name and a value from a JSON object and compares pairs by exact class, name and value.
 * Cookies and post params inherit this, so equal entries hash alike in sets and maps.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A name and value pair from the config, e.g. {"name": "visitorId", "value": "{visitorid}"}.
 * Two pairs of the same kind with the same name and value are equal, so override lists merge
 * without duplicates.
 */
public abstract class ConfigNameValue {

	public static final String NAME = "name";
	public static final String VALUE = "value";

	private final String mName;
	private final String mValue;

	protected ConfigNameValue(final JSONObject obj) throws JSONException {
		// getString throws JSONException when a key is missing, so a constructed pair always holds
		// both fields, and equals and hashCode need no null checks.
		mName = obj.getString(NAME);
		mValue = obj.getString(VALUE);
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing exact classes keeps a cookie and a post param with the same name and value
		// unequal.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ConfigNameValue other = (ConfigNameValue) o;
		return mName.equals(other.mName) && mValue.equals(other.mValue);
	}

	@Override
	public int hashCode() {
		return 31 * mName.hashCode() + mValue.hashCode();
	}
}
