/*
 * Holds the account service endpoints parsed from one JSON config object, together with the
 * environment they are resolved against. Each URL is wrapped once in the constructor with the
 * account overrides. The wrapped URL is then looked up for the stored environment on every getter
 * call.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
	public static final String AUTH = "auth";
	public static final String CREATE_GUEST_ACCOUNT = "createGuestAccount";
	public static final String REQUEST_GUEST_PASSWORD_RESET = "requestGuestPasswordReset";
	public static final String SIGN_OUT = "signout";
	public static final String AUTH_REFRESH_INTERVAL_MINUTES = "authRefreshIntervalMinutes";
	private final Environment mEnvironment;

	private final ServiceEndpointUrl mAuth;
	private final ServiceEndpointUrl mCreateGuestAccount;
	private final ServiceEndpointUrl mRequestGuestPasswordReset;
	private final ServiceEndpointUrl mSignout;
	private final long mAuthRefreshIntervalMinutes;


	/**
	 * Every endpoint receives the same overrides object. The refresh interval is read directly and
	 * falls back to 0 when the key is absent or not numeric.
	 */
	public Account(final JSONObject obj, Environment environment,
			AccountOverrides overrides) throws JSONException {
		mEnvironment = environment;

		mAuth = new ServiceEndpointUrl(obj, AUTH, overrides);
		mCreateGuestAccount = new ServiceEndpointUrl(obj, CREATE_GUEST_ACCOUNT,
				overrides);
		mRequestGuestPasswordReset = new ServiceEndpointUrl(obj,
				REQUEST_GUEST_PASSWORD_RESET, overrides);
		mSignout = new ServiceEndpointUrl(obj, SIGN_OUT, overrides);
		mAuthRefreshIntervalMinutes = getLong(obj, AUTH_REFRESH_INTERVAL_MINUTES,
				0);
	}


	/**
	 * The URL is resolved through mEnvironment on each call rather than being kept as a string.
	 */
	public String getAuth() {
		return mAuth.getUrl(mEnvironment);
	}


	public String getCreateGuestAccount() {
		return mCreateGuestAccount.getUrl(mEnvironment);
	}


	public String getRequestGuestPasswordReset() {
		return mRequestGuestPasswordReset.getUrl(mEnvironment);
	}


	public String getSignout() {
		return mSignout.getUrl(mEnvironment);
	}

	public long getAuthRefreshIntervalMinutes() {
		return mAuthRefreshIntervalMinutes;
	}


	/**
	 * Any JSONException is swallowed and defaultVal is returned, whether the key is missing or its
	 * value can't be read as a number. For example, {} with key "authRefreshIntervalMinutes"
	 * yields 0.
	 */
	private static long getLong(JSONObject obj, String key, int defaultVal) {
		long val = defaultVal;
		try {
			val = obj.getLong(key);
		} catch (JSONException e) {
		}
		return val;
	}
}
