/*
 * A form parameter name and value read from a config JSON object; parsing and equality come from
 * ConfigNameValue.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form parameter from the config, e.g. {"name": "catEntryId", "value": "{catalognumber}"}.
 */
public class ConfigPostParam extends ConfigNameValue {

	public ConfigPostParam(final JSONObject obj) throws JSONException {
		super(obj);
	}
}
