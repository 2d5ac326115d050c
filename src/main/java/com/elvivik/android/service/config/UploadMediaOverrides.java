/*
 * Reads the "uploadMedia" override blocks from a configuration JSON and answers lookups against
 * them for the current environment. The constructor walks the objects returned by the inherited
 * getOverrides. It reads each object's applyTo key, defaulting to "all", and sends any
 * "uploadMedia" member to build. build merges that member into one UploadMediaValues per applyTo
 * key and hands actionUrl to the inherited parseServiceUrl. The opt methods pick the entry named
 * after the current environment, fall back to the "all" entry, and return the caller's default
 * when no override is set.
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadMediaOverrides extends AOverrides
{
	/**
	 * Keyed by applyTo value, so every override block that targets the same environment writes
	 * into one shared UploadMediaValues.
	 */
	private Map<String, UploadMediaValues> mValuesMap = new HashMap<String, UploadMediaValues>();
	
	public UploadMediaOverrides(JSONObject json) throws JSONException
	{
		List<JSONObject> overridesJSONObjectList = getOverrides(json);
		for (JSONObject overridesJSONObject : overridesJSONObjectList)
		{
			// A block without applyTo lands under "all", the same key that getValues falls back
			// to.
			String applyTo = overridesJSONObject.optString("applyTo", "all");
			if (overridesJSONObject.has(getName()))
			{
				build(overridesJSONObject.getJSONObject(getName()), applyTo);
			}
		}
	}

	@Override
	public String getName()
	{
		return "uploadMedia";
	}

	@Override
	protected void build(JSONObject UploadMediaValuesJSONObject, String applyTo) throws JSONException
	{
		UploadMediaValues uploadMediaValues;
		
		// Reusing the existing entry merges blocks. For example, one "qa" block setting
		// cookiedomain and a later "qa" block setting cookieroot end up in one entry. A later list
		// field replaces an earlier list rather than adding to it.
		if (mValuesMap.containsKey(applyTo))
		{
			uploadMediaValues = mValuesMap.get(applyTo);
		}
		else
		{
			uploadMediaValues = new UploadMediaValues(this);
			mValuesMap.put(applyTo, uploadMediaValues);
		}
		
		if (UploadMediaValuesJSONObject.has("cookiedomain"))
        {
            uploadMediaValues.setCookieDomain(UploadMediaValuesJSONObject.getString("cookiedomain"));
        }
        if (UploadMediaValuesJSONObject.has("cookieroot"))
        {
            uploadMediaValues.setCookieRoot(UploadMediaValuesJSONObject.getString("cookieroot"));
        }
        if (UploadMediaValuesJSONObject.has("postParams"))
        {
            ArrayList<ConfigPostParam> paramsArray  = new ArrayList<ConfigPostParam>();
            JSONObject postParamObj = UploadMediaValuesJSONObject.getJSONObject("postParams");
            // postParams must be an object wrapping a "param" array. If "param" is absent,
            // getJSONArray throws JSONException, which aborts the constructor.
            JSONArray JSONParamArray = postParamObj.getJSONArray("param");


            for (int i = 0; i < JSONParamArray.length(); i++) {

                ConfigPostParam postParam = new ConfigPostParam(JSONParamArray.getJSONObject(i));
                paramsArray.add(postParam);

            }

            uploadMediaValues.setPostParams(paramsArray);
        }
        if (UploadMediaValuesJSONObject.has("cookies"))
        {
            ArrayList<ConfigCookie> cookiesArray = new ArrayList<ConfigCookie>();
            JSONArray cookiesJSONArray = UploadMediaValuesJSONObject.getJSONArray("cookies");


            for (int i = 0; i < cookiesJSONArray.length(); i++) {

                ConfigCookie cookie = new ConfigCookie(cookiesJSONArray.getJSONObject(i));
                cookiesArray.add(cookie);

            }

            uploadMediaValues.setCookies(cookiesArray);
        }
		
		// actionUrl is not kept in UploadMediaValues. It is stored by the base class under the key
		// "actionUrl" for this applyTo.
		if (UploadMediaValuesJSONObject.has("actionUrl"))
		{
            parseServiceUrl(UploadMediaValuesJSONObject.getJSONObject("actionUrl"), applyTo, "actionUrl");
        }
        
	}

	/**
	 * An exact match on the environment name wins over "all". If neither key exists this returns
	 * null, which each opt method checks.
	 */
	private UploadMediaValues getValues(Environment environment)
	{
        String environmentName = environment.getCurrentEnvironmentName();

        if (mValuesMap.containsKey(environmentName))
        {
            return mValuesMap.get(environmentName);
        }
        return mValuesMap.get("all");
	}
	
	public List<ConfigPostParam> optPostParams(Environment environment, ArrayList<ConfigPostParam> defaultValue)
	{
		UploadMediaValues uploadMediaValues = getValues(environment);
		// Post params are combined with the default through the inherited sum. Without an
		// override, the default is returned as passed.
		if (uploadMediaValues != null && uploadMediaValues.getPostParams() != null) {
			return sum(defaultValue, uploadMediaValues.getPostParams());
        }
		return defaultValue;
	}
	
	public String optCookieDomain(Environment environment, String defaultValue)
	{
		UploadMediaValues uploadMediaValues = getValues(environment);
		// Unlike the list settings, the cookie domain override replaces the default outright.
		if (uploadMediaValues != null && uploadMediaValues.getCookieDomain() != null) {
            return uploadMediaValues.getCookieDomain();
        }
		return defaultValue;
	}
	
	public String optCookieRoot(Environment environment, String defaultValue)
	{
		UploadMediaValues uploadMediaValues = getValues(environment);
		if (uploadMediaValues != null && uploadMediaValues.getCookieRoot() != null) {
            return uploadMediaValues.getCookieRoot();
        }
		return defaultValue;
	}
	
	public List<ConfigCookie> optCookies(Environment environment, ArrayList<ConfigCookie> defaultValue)
	{
		UploadMediaValues uploadMediaValues = getValues(environment);
		// Cookies follow the same rule as post params: merged with the default through sum when an
		// override list exists.
		if (uploadMediaValues != null && uploadMediaValues.getCookies() != null) {
            return sum(defaultValue, uploadMediaValues.getCookies());
        }
		return defaultValue;
	}
	 
}
