/*
 * Mutable holder for one applyTo key's weekly-ad preview hash, null until set, plus its owning
 * WeeklyAdOverrides.
 */
package com.elvivik.android.service.config;

class WeeklyAdValues
{
	private String mPreviewHash;
	
	final WeeklyAdOverrides overrides;
	
	public WeeklyAdValues(WeeklyAdOverrides overrides)
	{
		this.overrides = overrides;
	}

	public String getPreviewHash()
	{
		return mPreviewHash;
	}

	public void setPreviewHash(String mPreviewHash)
	{
		this.mPreviewHash = mPreviewHash;
	}
}
