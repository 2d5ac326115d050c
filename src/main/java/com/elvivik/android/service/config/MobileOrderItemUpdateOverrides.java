/*
 * Collects per-environment overrides for the mobile order item update settings, grouped by each
 * entry's "applyTo" value, with "all" as the default group. The constructor sends each
 * "mobileOrderItemUpdate" section to build. Build stores the scalar and list fields in a
 * MobileOrderItemUpdateValues and gives actionUrl to parseServiceUrl. The opt methods are called
 * by MobileOrderItemUpdate with its base values. They pick the environment's group or fall back to
 * "all", then either return the default, return the override, or combine lists through
 * AOverrides.sum.
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOrderItemUpdateOverrides extends AOverrides {
    /**
     * Filled only by build during construction and read by getValues. It holds one values object
     * per applyTo name.
     */
    private Map<String, MobileOrderItemUpdateValues> mValuesMap = new HashMap<>();

    public MobileOrderItemUpdateOverrides(final JSONObject json) throws JSONException {
        // This loop runs in the constructor body, so mValuesMap has already been initialized when
        // build runs.
        for (final JSONObject entry : getOverrides(json)) {
            final String applyTo = entry.optString("applyTo", "all");
            if (entry.has(getName())) {
                build(entry.getJSONObject(getName()), applyTo);
            }
        }
    }

    @Override
    protected void build(final JSONObject json, final String applyTo) throws JSONException {
        MobileOrderItemUpdateValues values;
        // Entries with the same applyTo update one shared values object, so the last entry to set
        // a given key wins.
        if (mValuesMap.containsKey(applyTo)) {
            values = mValuesMap.get(applyTo);
        } else {
            values = new MobileOrderItemUpdateValues(this);
            mValuesMap.put(applyTo, values);
        }

        if (json.has(MobileOrderItemUpdate.ACTIVE)) {
            values.setActive(json.getBoolean(MobileOrderItemUpdate.ACTIVE));
        }
        if (json.has(MobileOrderItemUpdate.COOKIE_DOMAIN)) {
            values.setCookieDomain(json.getString(MobileOrderItemUpdate.COOKIE_DOMAIN));
        }
        if (json.has(MobileOrderItemUpdate.COOKIE_ROOT)) {
            values.setCookieroot(json.getString(MobileOrderItemUpdate.COOKIE_ROOT));
        }
        // A present "postParams" replaces any list set earlier for this applyTo; it does not add
        // to it. An empty "param" array stores an empty list, which is not null, so the opt method
        // still goes through sum.
        if (json.has(MobileOrderItemUpdate.POST_PARAMS)) {
            // parse post params
            ArrayList<ConfigPostParam> postParams = new ArrayList<>();
            JSONArray params = json.getJSONObject(MobileOrderItemUpdate.POST_PARAMS).getJSONArray(MobileOrderItemUpdate.PARAM);
            for (int i = 0; i < params.length(); i++) {
                postParams.add(new ConfigPostParam(params.getJSONObject(i)));
            }
            values.setPostParams(postParams);
        }
        if (json.has(MobileOrderItemUpdate.COOKIES)) {
            // parse cookies
            ArrayList<ConfigCookie> cookies = new ArrayList<>();
            JSONArray params = json.getJSONArray(MobileOrderItemUpdate.COOKIES);
            for (int i = 0; i < params.length(); i++) {
                cookies.add(new ConfigCookie(params.getJSONObject(i)));
            }
            values.setCookies(cookies);
        }
        // The action URL is not kept in the values object. It is registered through
        // parseServiceUrl under "actionUrl", the same name MobileOrderItemUpdate uses for its
        // ServiceEndpointUrl.
        if (json.has(MobileOrderItemUpdate.ACTION_URL)) {
            parseServiceUrl(json.getJSONObject(MobileOrderItemUpdate.ACTION_URL), applyTo, MobileOrderItemUpdate.ACTION_URL);
        }
    }

    @Override
    protected String getName() {
        return "mobileOrderItemUpdate";
    }

    /**
     * An exact environment name wins, otherwise the "all" group is used. With neither present,
     * this returns null and every opt method returns its default.
     */
    private MobileOrderItemUpdateValues getValues(final Environment environment) {
        final String environmentName = environment.getCurrentEnvironmentName();
        if (mValuesMap.containsKey(environmentName)) {
            return mValuesMap.get(environmentName);
        }

        return mValuesMap.get("all");
    }

    public boolean optActive(final Environment environment, final boolean def) {
        final MobileOrderItemUpdateValues values = getValues(environment);
        // A group that exists but never set "active" yields def, even if "all" set it. The
        // fallback applies per group, not per field.
        if (values == null || values.isActive() == null) {
            return def;
        }
        return values.isActive();
    }

    public String optCookieDomain(final Environment environment, final String def) {
        final MobileOrderItemUpdateValues values = getValues(environment);
        if (values == null || values.getCookieDomain() == null) {
            return def;
        } else {
            return values.getCookieDomain();
        }
    }

    public String optCookieRoot(final Environment environment, final String def) {
        final MobileOrderItemUpdateValues values = getValues(environment);
        if (values == null || values.getCookieRoot() == null) {
            return def;
        } else {
            return values.getCookieRoot();
        }
    }

    /**
     * Unlike the scalar fields, an override list does not stand alone. The base list goes first
     * and the override second to AOverrides.sum, and sum's result is returned.
     */
    public List<ConfigPostParam> optPostParams(final Environment environment, final ArrayList<ConfigPostParam> def) {
        final MobileOrderItemUpdateValues values = getValues(environment);
        if (values == null || values.getPostParams() == null) {
            return def;
        } else {
            return AOverrides.sum(def, values.getPostParams());
        }
    }

    /**
     * Same as optPostParams: when there is no group, or the group has no cookies, the base list is
     * returned unchanged.
     */
    public List<ConfigCookie> optCookies(final Environment environment, final ArrayList<ConfigCookie> def) {
        final MobileOrderItemUpdateValues values = getValues(environment);
        if (values == null || values.getCookies() == null) {
            return def;
        } else {
            return AOverrides.sum(def, values.getCookies());
        }
    }
}
