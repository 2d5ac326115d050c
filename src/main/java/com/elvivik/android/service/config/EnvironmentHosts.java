/*
 * Holds one environment's host key/value pairs in a mutable map that EnvironmentOverrides fills
 * through put and reads back through getEntries.
 */
package com.elvivik.android.service.config;

import java.util.HashMap;
import java.util.Map;

class EnvironmentHosts {
	final EnvironmentOverrides mOverrides;
	Map<String, String> mHostKeysAndValues;

	public EnvironmentHosts(EnvironmentOverrides overrides){
		mOverrides = overrides;
		mHostKeysAndValues = new HashMap<String, String>();
	}
	
	public Map<String, String> getEntries(){
		return mHostKeysAndValues;
	}

	public void put(String key, String value){
		mHostKeysAndValues.put(key, value);
	}
}
