/*
 * Collects add-to-cart overrides for each environment name from the override entries in the config
 * JSON, and answers lookups using defaults the caller passes in. The constructor walks each entry
 * and reads its applyTo target, which defaults to "all". When the entry has an "addToCart" object,
 * it merges that object into the AddToCartValues kept for that target. Scalar and list settings
 * are stored in mValuesMap, while the four action URL blocks are handed to parseServiceUrl. The
 * opt methods pick the current environment's values, else the "all" values, and fall back to the
 * given default when neither has the field.
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToCartOverrides extends AOverrides {

    /**
     * Holds one AddToCartValues per applyTo name, such as "all" or an environment name; it is
     * filled only during construction.
     */
    private Map<String, AddToCartValues> mValuesMap;

    public AddToCartOverrides(JSONObject json) throws JSONException {
        mValuesMap = new HashMap<String, AddToCartValues>();
        for (JSONObject jsonOverride : getOverrides(json)) {
            // An entry without applyTo counts for every environment through the "all" key.
            String applyTo = jsonOverride.optString("applyTo", "all");
            // Entries that override only other sections are skipped here.
            if (jsonOverride.has(getName())) {
                build(jsonOverride.getJSONObject(getName()), applyTo);
            }
        }
    }

    @Override
    public String getName() {
        return "addToCart";
    }

    @Override
    protected void build(final JSONObject jsonObject, final String environmentName)
            throws JSONException {
        AddToCartValues values = null;
        // Reusing an existing entry makes later overrides for the same target merge field by
        // field. If two entries target "qa", the first setting active true and cookiedomain and
        // the second only active false, "qa" ends with active false and the first domain.
        if (mValuesMap.containsKey(environmentName)) {
            values = mValuesMap.get(environmentName);
        } else {
            values = new AddToCartValues();
            mValuesMap.put(environmentName, values);
        }

        if (jsonObject.has("active")) {
            values.setActive(jsonObject.getBoolean("active"));
        }

        if (jsonObject.has("cookiedomain")) {
            values.setCookieDomain(jsonObject.getString("cookiedomain"));
        }

        if (jsonObject.has("cookieroot")) {
            values.setCookieroot(jsonObject.getString("cookieroot"));
        }

        // Post params are nested as {"postParams": {"param": [...]}}, while the cookies below are
        // a plain array. A later override replaces the whole list rather than appending to it.
        if (jsonObject.has("postParams")) {
            ArrayList<ConfigPostParam> listParam = new ArrayList<ConfigPostParam>();
            JSONArray paramSet = jsonObject.getJSONObject("postParams").getJSONArray("param");
            for (int i = 0; i < paramSet.length(); i++) {
                listParam.add(new ConfigPostParam(paramSet.getJSONObject(i)));
            }
            values.setPostParams(listParam);
        }

        if (jsonObject.has("cookies")) {
            ArrayList<ConfigCookie> cookies = new ArrayList<ConfigCookie>();
            JSONArray cookieSet = jsonObject.getJSONArray("cookies");
            for (int i = 0; i < cookieSet.length(); i++) {
                cookies.add(new ConfigCookie(cookieSet.getJSONObject(i)));
            }
            values.setCookies(cookies);
        }

        // URL overrides are not stored in mValuesMap; parseServiceUrl receives the target name and
        // the key that names the endpoint.
        if (jsonObject.has("actionUrl")) {
            JSONObject actionURL = jsonObject.getJSONObject("actionUrl");
            parseServiceUrl(actionURL, environmentName, "actionUrl");
        }

        if (jsonObject.has("actionUrlNonLto")) {
            JSONObject actionURLNonLto = jsonObject.getJSONObject("actionUrlNonLto");
            parseServiceUrl(actionURLNonLto, environmentName, "actionUrlNonLto");
        }

        if (jsonObject.has("actionUrlRegistry")) {
            JSONObject actionURLRegistry = jsonObject.getJSONObject("actionUrlRegistry");
            parseServiceUrl(actionURLRegistry, environmentName, "actionUrlRegistry");
        }

        if (jsonObject.has("actionUrlNonLtoRegistry")) {
            JSONObject actionURLNonLtoRegistry =
                    jsonObject.getJSONObject("actionUrlNonLtoRegistry");
            parseServiceUrl(actionURLNonLtoRegistry, environmentName, "actionUrlNonLtoRegistry");
        }
    }

    // values for the current environment, falling back to the ones applied to all
    private AddToCartValues getValues(Environment environment) {
        String env = environment.getCurrentEnvironmentName();
        // An environment-specific entry wins as a whole, with no fallback per field. If "qa" has
        // values but no cookie domain, optCookieDomain returns the caller's default, not the
        // domain set for "all". Returns null when neither key exists.
        if (mValuesMap.containsKey(env)) {
            return mValuesMap.get(env);
        }
        return mValuesMap.get("all");
    }

    public boolean optActive(Environment environment, boolean defaultValue) {
        AddToCartValues values = getValues(environment);
        // Null covers both a missing entry and an entry that never set active, since mActive stays
        // null until setActive runs.
        if (values == null || values.isActive() == null) {
            return defaultValue;
        }
        return values.isActive();
    }

    public String optCookieDomain(Environment environment, String defaultDomain) {
        AddToCartValues values = getValues(environment);
        if (values == null || values.getCookieDomain() == null) {
            return defaultDomain;
        }
        return values.getCookieDomain();
    }

    public String optCookieRoot(Environment environment, String defaultRoot) {
        AddToCartValues values = getValues(environment);
        if (values == null || values.getCookieRoot() == null) {
            return defaultRoot;
        }
        return values.getCookieRoot();
    }

    public List<ConfigPostParam> optPostParams(Environment environment,
            ArrayList<ConfigPostParam> returnList) {
        AddToCartValues values = getValues(environment);

        // With no override list, the caller's list is returned as is; otherwise the result is
        // whatever AOverrides.sum builds from both lists.
        if (values == null || values.getPostParams() == null) {
            return returnList;
        }
        return AOverrides.sum(returnList, values.getPostParams());
    }

    public List<ConfigCookie> optCookies(Environment environment,
            ArrayList<ConfigCookie> returnList) {
        AddToCartValues values = getValues(environment);

        if (values == null || values.getCookies() == null) {
            return returnList;
        }
        return AOverrides.sum(returnList, values.getCookies());
    }

    /**
     * Mutable holder where a null field means "not overridden"; using Boolean rather than boolean
     * lets active tell unset apart from false.
     */
    class AddToCartValues {
        private Boolean mActive;
        private ArrayList<ConfigPostParam> mPostParams;
        private String mCookiedomain;
        private String mCookieroot;
        private ArrayList<ConfigCookie> mCookies;

        public AddToCartValues() {
        }

        public Boolean isActive() {
            return mActive;
        }

        public void setActive(boolean active) {
            this.mActive = active;
        }

        public ArrayList<ConfigPostParam> getPostParams() {
            return mPostParams;
        }

        public void setPostParams(ArrayList<ConfigPostParam> postParams) {
            this.mPostParams = postParams;
        }

        public String getCookieDomain() {
            return mCookiedomain;
        }

        public void setCookieDomain(String cookieDomain) {
            this.mCookiedomain = cookieDomain;
        }

        public String getCookieRoot() {
            return mCookieroot;
        }

        public void setCookieroot(String cookieroot) {
            this.mCookieroot = cookieroot;
        }

        public ArrayList<ConfigCookie> getCookies() {
            return mCookies;
        }

        public void setCookies(ArrayList<ConfigCookie> cookies) {
            this.mCookies = cookies;
        }

    }

}
