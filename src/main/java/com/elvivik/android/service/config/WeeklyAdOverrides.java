/*
 * Reads the "weeklyad" override blocks from a configuration JSON into one entry per applyTo key.
 * The constructor works like the upload-media one: it reads each override object's applyTo key,
 * defaulting to "all", and sends any "weeklyad" member to build. build keeps only the preview hash
 * in a WeeklyAdValues. Each endpoint key found is passed, under its WeeklyAd constant, to the
 * inherited parseServiceUrl for the base class to store. optPreviewHash looks up the current
 * environment name, then "all", then returns the caller's default.
 */
package com.elvivik.android.service.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyAdOverrides extends AOverrides
{
	/**
	 * One WeeklyAdValues per applyTo value. Repeated blocks for the same environment share an
	 * entry.
	 */
	private Map<String, WeeklyAdValues> mValuesMap = new HashMap<String, WeeklyAdValues>();
	
	public WeeklyAdOverrides(JSONObject json) throws JSONException
	{
		List<JSONObject> overridesJSONObjectList = getOverrides(json);
		for (JSONObject overridesJSONObject : overridesJSONObjectList)
		{
			// Missing applyTo means "all", which is also the fallback key in getValues.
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
		return "weeklyad";
	}

	@Override
	protected void build(JSONObject jsonObject, String applyTo) throws JSONException
	{
		WeeklyAdValues weeklyAdValues;
		
		// Reusing an entry lets a later block for the same applyTo overwrite the preview hash set
		// by an earlier one.
		if (mValuesMap.containsKey(applyTo))
		{
			weeklyAdValues = mValuesMap.get(applyTo);
		}
		else
		{
			weeklyAdValues = new WeeklyAdValues(this);
			mValuesMap.put(applyTo, weeklyAdValues);
		}
		
		
		// This is the only field stored locally. Endpoint overrides below live in the base class,
		// keyed by applyTo and the endpoint name.
		if (jsonObject.has(WeeklyAd.WEEKLY_AD_PREVIEW_HASH)) { weeklyAdValues.setPreviewHash(jsonObject.getString(WeeklyAd.WEEKLY_AD_PREVIEW_HASH)); }
		
		// Each endpoint override must be a JSON object. Another type makes getJSONObject throw
		// JSONException, which aborts the constructor.
		if (jsonObject.has(WeeklyAd.AKQA_CATEGORIES)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.AKQA_CATEGORIES), applyTo, WeeklyAd.AKQA_CATEGORIES); }
		if (jsonObject.has(WeeklyAd.AKQA_PRODUCT_DETAILS)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.AKQA_PRODUCT_DETAILS), applyTo, WeeklyAd.AKQA_PRODUCT_DETAILS); }
		if (jsonObject.has(WeeklyAd.AKQA_PRODUCT_LIST)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.AKQA_PRODUCT_LIST), applyTo, WeeklyAd.AKQA_PRODUCT_LIST); }
		if (jsonObject.has(WeeklyAd.AKQA_PRODUCT_SEARCH)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.AKQA_PRODUCT_SEARCH), applyTo, WeeklyAd.AKQA_PRODUCT_SEARCH); }
		if (jsonObject.has(WeeklyAd.AKQA_STORE_PROMOTIONS)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.AKQA_STORE_PROMOTIONS), applyTo, WeeklyAd.AKQA_STORE_PROMOTIONS); }
		if (jsonObject.has(WeeklyAd.AKQA_STORE_SLUG)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.AKQA_STORE_SLUG), applyTo, WeeklyAd.AKQA_STORE_SLUG); }
		
		if (jsonObject.has(WeeklyAd.BROWSE_SHOPLOCAL)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.BROWSE_SHOPLOCAL), applyTo, WeeklyAd.BROWSE_SHOPLOCAL); }
		if (jsonObject.has(WeeklyAd.BROWSEITEMS_SHOPLOCAL)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.BROWSEITEMS_SHOPLOCAL), applyTo, WeeklyAd.BROWSEITEMS_SHOPLOCAL); }
		if (jsonObject.has(WeeklyAd.PRODUCT_DETAIL_SHOPLOCAL)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.PRODUCT_DETAIL_SHOPLOCAL), applyTo, WeeklyAd.PRODUCT_DETAIL_SHOPLOCAL); }
		if (jsonObject.has(WeeklyAd.SEARCH_SHOPLOCAL)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.SEARCH_SHOPLOCAL), applyTo, WeeklyAd.SEARCH_SHOPLOCAL); }
		if (jsonObject.has(WeeklyAd.SHOPLOCAL_PROMOTIONS)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.SHOPLOCAL_PROMOTIONS), applyTo, WeeklyAd.SHOPLOCAL_PROMOTIONS); }
		if (jsonObject.has(WeeklyAd.SHOPLOCAL_STORES)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.SHOPLOCAL_STORES), applyTo, WeeklyAd.SHOPLOCAL_STORES); }
		
		if (jsonObject.has(WeeklyAd.AGGREGATED_WEEKLY_ADS)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.AGGREGATED_WEEKLY_ADS), applyTo, WeeklyAd.AGGREGATED_WEEKLY_ADS); }
		if (jsonObject.has(WeeklyAd.AGGREGATED_WEEKLY_ADS_PROMOTION_PAGES)) { parseServiceUrl(jsonObject.getJSONObject(WeeklyAd.AGGREGATED_WEEKLY_ADS_PROMOTION_PAGES), applyTo, WeeklyAd.AGGREGATED_WEEKLY_ADS_PROMOTION_PAGES); }
		
	}
	
	/**
	 * Prefers the entry for the exact environment name, then "all". Returns null when neither
	 * exists.
	 */
	private WeeklyAdValues getValues(Environment environment)
	{
        String environmentName = environment.getCurrentEnvironmentName();

        if (mValuesMap.containsKey(environmentName))
        {
            return mValuesMap.get(environmentName);
        }
        return mValuesMap.get("all");
	}
	
	public String optPreviewHash(Environment environment, String defaultHash)
	{
		WeeklyAdValues previewHashValues = getValues(environment);
		// Falls back to defaultHash when no entry matches or the matching entry never set a hash.
		if (previewHashValues != null && previewHashValues.getPreviewHash() != null)
		{
			return previewHashValues.getPreviewHash();
		}
		return defaultHash;
	}
	
}
