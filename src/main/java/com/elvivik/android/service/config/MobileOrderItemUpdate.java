/*
 * Holds the mobile order item update settings: an active flag, an action URL, a cookie domain and
 * root, POST parameters and cookies. All of them are read from a base JSON section at
 * construction. Each getter asks MobileOrderItemUpdateOverrides at call time, passing the stored
 * Environment and the base value as the default. So the current environment decides whether an
 * override replaces the base value or combines with it.
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOrderItemUpdate {
    public static final String ACTIVE = "active";
    public static final String ACTION_URL = "actionUrl";
    public static final String POST_PARAMS = "postParams";
    public static final String COOKIE_DOMAIN = "cookiedomain";
    public static final String COOKIE_ROOT = "cookieroot";
    public static final String COOKIES = "cookies";
    public static final String PARAM = "param";

    private Environment mEnvironment;
    private MobileOrderItemUpdateOverrides mOverrides;

    private boolean mActive;
    private ServiceEndpointUrl mActionUrl;
    private String mCookiedomain;
    private String mCookieroot;
    private ArrayList<ConfigPostParam> mPostParams;
    private ArrayList<ConfigCookie> mCookies;

    public MobileOrderItemUpdate(final JSONObject json, final Environment environment,
                                 final MobileOrderItemUpdateOverrides overrides) throws JSONException {
        mEnvironment = environment;
        mOverrides = overrides;

        // All these keys are required. getBoolean, getString, getJSONObject and getJSONArray throw
        // JSONException when a key is missing, whereas in the overrides every key is optional.
        mActive = json.getBoolean(ACTIVE);
        mActionUrl = new ServiceEndpointUrl(json, ACTION_URL, overrides);
        mCookiedomain = json.getString(COOKIE_DOMAIN);
        mCookieroot = json.getString(COOKIE_ROOT);
        // parse post params
        mPostParams = new ArrayList<>();
        // The POST parameters sit one level deeper, in the "param" array inside the "postParams"
        // object. An empty array gives an empty list, not null.
        JSONArray postParams = json.getJSONObject(POST_PARAMS).getJSONArray(PARAM);
        for (int i = 0; i < postParams.length(); i++) {
            mPostParams.add(new ConfigPostParam(postParams.getJSONObject(i)));
        }
        // parse cookies
        mCookies = new ArrayList<>();
        // Cookies are a flat array directly under "cookies". Each element must be a JSON object.
        JSONArray cookies = json.getJSONArray(COOKIES);
        for (int i = 0; i < cookies.length(); i++) {
            mCookies.add(new ConfigCookie(cookies.getJSONObject(i)));
        }
    }

    public boolean isActive() {
        // Returns the override for the current environment, or for "all", when one sets "active".
        // Otherwise it returns the base value.
        return mOverrides.optActive(mEnvironment, mActive);
    }

    public String getActionUrl() {
        return mActionUrl.getUrl(mEnvironment);
    }

    public List<ConfigPostParam> getPostParams() {
        // The result may be built by AOverrides.sum from the base list and an override list,
        // rather than being the stored list itself.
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
