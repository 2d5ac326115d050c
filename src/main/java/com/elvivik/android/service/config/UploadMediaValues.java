/*
 * Mutable holder for one applyTo key's upload-media settings. Each field stays null until a setter
 * runs, and null means "not overridden" to the opt methods. Setters replace the whole value.
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;

class UploadMediaValues
{
	private ArrayList<ConfigPostParam> mPostParams;
	private String mCookieDomain;
	private String mCookieRoot;
	private ArrayList<ConfigCookie> mCookies;
	
	/**
	 * Set once in the constructor to the UploadMediaOverrides whose build created this holder.
	 */
	final UploadMediaOverrides overrides;
	
	public UploadMediaValues(UploadMediaOverrides overrides)
	{
		this.overrides = overrides;	
	}



	public ArrayList<ConfigPostParam> getPostParams()
	{
		return mPostParams;
	}

	/**
	 * Stores the list reference passed in, replacing any list set by an earlier block.
	 */
	public void setPostParams(ArrayList<ConfigPostParam> mPostParams)
	{
		this.mPostParams = mPostParams;
	}

	public String getCookieDomain()
	{
		return mCookieDomain;
	}



	public void setCookieDomain(String domain)
	{
		this.mCookieDomain = domain;
	}



	public String getCookieRoot()
	{
		return mCookieRoot;
	}



	public void setCookieRoot(String root)
	{
		this.mCookieRoot = root;
	}



	public ArrayList<ConfigCookie> getCookies()
	{
		return mCookies;
	}



	public void setCookies(ArrayList<ConfigCookie> cookies)
	{
		this.mCookies = cookies;
	}

	
	

	
	
}
