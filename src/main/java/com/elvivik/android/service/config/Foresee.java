/*
 * Reads an enabled flag and a launch frequency from JSON, defaulting to false and 1000 when a key
 * is missing or unreadable. On each getter call ForeseeOverrides may substitute a value chosen by
 * the current environment name, with the parsed values as the fallback.
 */
package com.elvivik.android.service.config;

import org.json.JSONObject;

public class Foresee {
	private static final boolean DEFAULT_FORESEE_ENABLED = false;
	private static final int DEFAULT_LAUNCH_FREQUENCY = 1000;
	
	public static final String FORESEE_ENABLED = "enabled";
	public static final String LAUNCH_FREQUENCY = "launch_frequency";
	
	private boolean mEnabled;
	private int mLaunchFrequency;

	private ForeseeOverrides mOverrides;
	private Environment mEnvironment;
	
	public Foresee(JSONObject json, Environment environment, ForeseeOverrides overrides){
		mOverrides = overrides;
		mEnvironment = environment;
		mEnabled = json.optBoolean(FORESEE_ENABLED, DEFAULT_FORESEE_ENABLED);
		mLaunchFrequency = json.optInt(LAUNCH_FREQUENCY, DEFAULT_LAUNCH_FREQUENCY);
	}

	public boolean isEnabled(){
		return mOverrides.optEnabled(mEnvironment, mEnabled);
	}
	
	public int getLaunchFrequency(){
		return mOverrides.optLaunchFrequency(mEnvironment, mLaunchFrequency);
	}
}
