/*
 * Builds the JSON request bodies for logon and token refresh as formatted strings, returning an
 * empty string when a needed input is null.
 */
package com.elvivik.android.service;

import com.elvivik.android.util.LogUtils;

import org.json.JSONObject;

public class AccountServicesRequestBodyFactory {
	/**
	 * The slots carry no quotes because JSONObject.quote adds them and escapes the value, e.g.
	 * logonId a"b becomes "a\"b".
	 */
	private static final String AUTH_POST_BODY_TEMPLATE = "{\"logonId\":%s,\"logonPassword\":%s}";
	private static final String REFRESH_AUTH_TOKEN_POST_BODY_TEMPLATE = "{\"grant_type\":\"refresh_token\",\"refresh_token\":\"%s\"}";
	private static final String TAG = LogUtils.getLogTag(AccountServices.class) + ".Request";
	
	public static String makeAuthPostBody(String logonId, String logonPassword) {
		final String postBody;

		if ((logonId != null) && (logonPassword != null)) {
			postBody = String.format(AUTH_POST_BODY_TEMPLATE, JSONObject.quote(logonId), JSONObject.quote(logonPassword));
		} else {
			postBody = "";
		}

		return postBody;
	}

	/**
	 * Unlike the logon template, the refresh template supplies its own quotes around the token.
	 */
	public static String makeRefreshAuthTokenPostBody(String refreshToken) {
		final String postBody;

		if (refreshToken != null) {
            postBody = String.format(REFRESH_AUTH_TOKEN_POST_BODY_TEMPLATE, refreshToken);
		} else {
			postBody = "";
		}

		// The body carries the refresh token, so only its length is logged.
		LogUtils.LOGD(TAG, "Refresh Auth Token post body length = " + postBody.length());

		return postBody;
	}

}
