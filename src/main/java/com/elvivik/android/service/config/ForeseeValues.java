/*
 * Holds optional settings; a null field means no override set it, which lets ForeseeOverrides fall
 * back to the caller's default.
 */
package com.elvivik.android.service.config;

class ForeseeValues{
	final ForeseeOverrides mOverrides;

	private Boolean mEnabled;
	private Integer mLaunchFrequency;

	public ForeseeValues(ForeseeOverrides overrides){
		mOverrides = overrides;
	}

	public Boolean getEnabled() {
		return mEnabled;
	}
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public Integer getLaunchFrequency() {
		return mLaunchFrequency;
	}
	public void setLaunchFrequency(int launchFrequency) {
		mLaunchFrequency = launchFrequency;
	}

}
