/*
 * Gathers host values per environment from the "environment" section of each override object and
 * merges them over default host maps on request. The constructor passes every object from
 * getOverrides to build, which walks each named environment and lets fillHostsMap create or reuse
 * its EnvironmentHosts, so later objects add keys or replace earlier values.
 * optOverridesForEnvironment layers the defaults first, then "all" entries, then the environment's
 * own entries.
 */
package com.elvivik.android.service.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Collects per-environment host values from the "environment" entries of the overrides, e.g.
 *
 * 		"environment": {
 * 			"debug" : {
 *     	  	    "hostName":"www.debug.api"
 *      	},
 *      	"mock": {
 *      		"hostName":"www.mock.api"
 *      	}
 * 		}
 */

public class EnvironmentOverrides extends AOverrides {
	private Map<String, EnvironmentHosts> mHostsMap = new HashMap<String, EnvironmentHosts>();

	public EnvironmentOverrides(JSONObject json) throws JSONException {
		
		List<JSONObject> overridesJson = getOverrides(json);
		mHostsMap = new HashMap<String,EnvironmentHosts>();
		for (JSONObject o : overridesJson) {
			// build ignores the empty applyTo; environments are keyed by the names inside each
			// section instead.
			build(o, "");
		}
	}

	@Override
	public String getName(){
		return "environment";
	}

	@Override
	protected void build(JSONObject json, String applyTo) throws JSONException {
		if(json.has(getName())){
			JSONObject environments = json.getJSONObject(getName());
			Iterator<String> mKeysIterator = environments.keys();
			
			while(mKeysIterator.hasNext()){
				String environmentName = mKeysIterator.next();
				// Each environment value must be a JSON object; getJSONObject throws JSONException
				// otherwise, which fails the constructor.
				JSONObject hostsJson = environments.getJSONObject(environmentName);

				fillHostsMap(environmentName, hostsJson);
			}
		}
	}

	private void fillHostsMap(String environmentName, JSONObject json) throws JSONException{
		EnvironmentHosts hosts;
		if(mHostsMap.containsKey(environmentName)){
			hosts = mHostsMap.get(environmentName);
		} else {
			hosts = new EnvironmentHosts(this);
			mHostsMap.put(environmentName, hosts);
		}

		Iterator<String> keys = json.keys();

		while(keys.hasNext()){
			String hostName = keys.next();
			hosts.put(hostName, json.getString(hostName));
		}
	}
	
	/**
	 * Example: defaults {hostName: a}, "all" {hostName: b} and "debug" {hostName: c} resolve to c
	 * for "debug". An environment with no entries of its own returns originalMap itself, so "all"
	 * entries are skipped too.
	 */
	public Map<String, String> optOverridesForEnvironment(String environmentName, Map<String, String> originalMap) {
		Map<String, String> overrides = originalMap;

		if (mHostsMap != null) {
			if (mHostsMap.containsKey(environmentName)) {
				Map<String, String> environmentOverrides = mHostsMap.get(environmentName).getEntries();

				Map<String, String> comboMap = new HashMap<String, String>();
				comboMap.putAll(originalMap);					//add the default values first
				
				if (mHostsMap.containsKey("all")){				//if there are any "all" entries, add those
					comboMap.putAll(mHostsMap.get("all").getEntries());
				}
				
				comboMap.putAll(environmentOverrides);			//if there are any environment specific entries, add those
				overrides = comboMap;
			} 
		}
		return overrides;
	}
}
