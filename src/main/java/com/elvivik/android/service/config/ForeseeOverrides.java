/*
 * Parses the "foresee" section of each override object into ForeseeValues keyed by that object's
 * applyTo string, or "all" when applyTo is absent. build reuses an existing entry for the same key
 * and sets only the fields present, so a later section keeps earlier values it does not name. At
 * lookup, getValues picks the entry for the current environment name, otherwise the "all" entry,
 * and the opt methods return a set field or the caller's default.
 */
package com.elvivik.android.service.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Example Usage:
 * 
 * {
 * 		...
 * 		"overrides": [
 * 			{
 * 				"foresee" : {
 *     	  	      	    "enabled":true,
 *      	      	        "launch_frequency":1
 * 			    }
}
 */

public class ForeseeOverrides extends AOverrides {
	private Map<String, ForeseeValues> mValuesMap = new HashMap<String, ForeseeValues>();

	public ForeseeOverrides(JSONObject json) throws JSONException {
	  List<JSONObject> jList = getOverrides(json);
		
		mValuesMap = new HashMap<String,ForeseeValues>();
		for (JSONObject o : jList) {
			String applyTo = o.optString("applyTo", "all");
			if (o.has(getName())){
        build(o.getJSONObject(getName()), applyTo);
      }
		}
	}
	
	@Override
	public String getName(){
		return "foresee";
	}

	@Override
	protected void build(JSONObject json, String applyTo) throws JSONException {
	  ForeseeValues values;

    if (mValuesMap.containsKey(applyTo)) {
      values = mValuesMap.get(applyTo);
    } else {
      values = new ForeseeValues(this);
      mValuesMap.put(applyTo, values);
    }

    if (json.has(Foresee.FORESEE_ENABLED)) {
      values.setEnabled(json.getBoolean(Foresee.FORESEE_ENABLED));
    }

    if (json.has(Foresee.LAUNCH_FREQUENCY)) {
      values.setLaunchFrequency(json.getInt(Foresee.LAUNCH_FREQUENCY));
    }
	}
	
	private ForeseeValues getValues(Environment environment){
		String key = environment.getCurrentEnvironmentName();

		if(mValuesMap.containsKey(key)){
			return mValuesMap.get(key);
		} else {
			// The fallback is per whole entry: if the environment's entry exists but lacks a
			// field, "all" is not consulted and the caller's default is used. This returns null
			// when neither entry exists.
			return mValuesMap.get("all");
		}
	} 
	
	public int optLaunchFrequency(Environment environment, int defaultLaunchFrequency){
		ForeseeValues values = getValues(environment);

		if(values != null && values.getLaunchFrequency() != null){
			return values.getLaunchFrequency();
		} else {
			return defaultLaunchFrequency;
		}
	}
	public boolean optEnabled(Environment environment, boolean defaultEnabled){
		ForeseeValues values = getValues(environment);

		if(values != null && values.getEnabled() != null){
			return values.getEnabled();
		} else {
			return defaultEnabled;
		}
	}

}
