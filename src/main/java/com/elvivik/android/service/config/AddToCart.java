/*
 * Holds the add-to-cart configuration parsed from one JSON object: an active flag, four action
 * endpoints, post parameters, cookies, and cookie domain and root. Endpoints resolve through
 * ServiceEndpointUrl for the stored environment. The flag, parameters, cookies and cookie settings
 * are passed with their parsed values to the AddToCartOverrides opt methods, together with the
 * environment.
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToCart {
	public static final String POST_PARAMS = "postParams";
	public static final String PARAM = "param";
	public static final String ACTION_URL = "actionUrl";
	public static final String ACTION_URL_REGISTRY = "actionUrlRegistry";
	public static final String ACTION_URL_NON_LTO = "actionUrlNonLto";
	public static final String ACTION_URL_NON_LTO_REGISTRY = "actionUrlNonLtoRegistry";
	public static final String ACTIVE = "active";
	public static final String COOKIES = "cookies";
	public static final String COOKIE_DOMAIN = "cookiedomain";
	public static final String COOKIE_ROOT = "cookieroot";

	private Environment mEnvironment;
	private AddToCartOverrides mOverrides;

	private boolean mActive;
	private ServiceEndpointUrl mActionUrlNonLto;
	private ServiceEndpointUrl mActionUrl;
	private ServiceEndpointUrl mActionRegistryUrl;
	private ServiceEndpointUrl mActionRegistryNonLtoUrl;
	private ArrayList<ConfigPostParam> mPostParams;
	private ArrayList<ConfigCookie> mCookies;
	private String mCookiedomain;
	private String mCookieroot;


	/**
	 * Constructor
	 * 
	 * @param obj
	 * @param environment
	 * @param overrides
	 * @throws org.json.JSONException
	 */
	public AddToCart(final JSONObject obj, Environment environment,
			AddToCartOverrides overrides) throws JSONException {
		// The overrides must be non-null, because five getters call them unconditionally.
		mEnvironment = environment;
		mOverrides = overrides;

		// active, cookiedomain, cookieroot, postParams and cookies are required. getBoolean,
		// getString and getJSONArray throw JSONException when a key is missing, which aborts
		// construction.
		mActive = obj.getBoolean(ACTIVE);
		mActionUrl = new ServiceEndpointUrl(obj, ACTION_URL, overrides);
		mActionUrlNonLto = new ServiceEndpointUrl(obj, ACTION_URL_NON_LTO,
				overrides);
		mActionRegistryUrl = new ServiceEndpointUrl(obj, ACTION_URL_REGISTRY,
				overrides);
		mActionRegistryNonLtoUrl = new ServiceEndpointUrl(obj,
				ACTION_URL_NON_LTO_REGISTRY, overrides);
		mCookiedomain = obj.getString(COOKIE_DOMAIN);
		mCookieroot = obj.getString(COOKIE_ROOT);
		mPostParams = new ArrayList<ConfigPostParam>();
		int i = 0;
		// Post parameters sit one level deeper than cookies: {"postParams": {"param": [...]}}
		// versus {"cookies": [...]}. Each array element yields one ConfigPostParam, kept in order.
		JSONArray paramArray = obj.getJSONObject(POST_PARAMS).getJSONArray(PARAM);

		for (i = 0; i < paramArray.length(); i++) {
			mPostParams.add(new ConfigPostParam(paramArray.getJSONObject(i)));
		}

		mCookies = new ArrayList<ConfigCookie>();
		JSONArray cookieArray = obj.getJSONArray(COOKIES);
		for (i = 0; i < cookieArray.length(); i++) {
			mCookies.add(new ConfigCookie(cookieArray.getJSONObject(i)));
		}
	}


	/**
	 * Hands the environment and the parsed flag to the overrides, which decide the returned value.
	 */
	public boolean isActive() {
		return mOverrides.optActive(mEnvironment, mActive);
	}


	/**
	 * Endpoint URLs do not go through mOverrides here, because the overrides were already handed
	 * to ServiceEndpointUrl at construction.
	 */
	public String getActionUrl() {
		return mActionUrl.getUrl(mEnvironment);
	}


	public String getActionUrlNonLto() {
		return mActionUrlNonLto.getUrl(mEnvironment);
	}


	public String getRegistryActionUrl() {
		return mActionRegistryUrl.getUrl(mEnvironment);
	}


	public String getRegistryActionUrlNonLto() {
		return mActionRegistryNonLtoUrl.getUrl(mEnvironment);
	}


	public List<ConfigPostParam> getPostParams() {
		return mOverrides.optPostParams(mEnvironment, mPostParams);
	}


	public String getCookiedomain() {
		return mOverrides.optCookieDomain(mEnvironment, mCookiedomain);
	}


	public String getCookieroot() {
		return mOverrides.optCookieRoot(mEnvironment, mCookieroot);
	}


	public List<ConfigCookie> getCookies() {
		return mOverrides.optCookies(mEnvironment, mCookies);
	}


}
