/*
 * A cookie name and value read from one config JSON object; parsing and equality come from
 * ConfigNameValue.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cookie from the config, e.g. {"name": "visitorId", "value": "{visitorid}"}.
 */
public class ConfigCookie extends ConfigNameValue {

	public ConfigCookie(final JSONObject obj) throws JSONException {
		super(obj);
	}
}
