/*
 * Keeps every environment's host table from the config and tracks which one is current, starting
 * with "prod". Hosts are looked up through EnvironmentOverrides for the current environment, with
 * the prod table as a fallback and an IllegalStateException when neither gives a valid host. The
 * override classes read getCurrentEnvironmentName to pick their values, so changeEnvironment
 * affects them too. The sorted key and name lists are built on first use and cached.
 */
package com.elvivik.android.service.config;

import android.util.Log;

import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Environment {

    public static final String PROD_ENV = "prod";

    private static final String TAG = LogUtils.getLogTag(Environment.class);

    /**
     * This is null only before the constructor's first changeEnvironment call.
     */
    private EnvironmentHosts mCurrent;
    private EnvironmentOverrides mOverrides;
    private Map<String, EnvironmentHosts> mAllEnvironments;
    private List<String> mProdHostKeys;
    private List<String> mAllEnvironmentNames;

    public Environment(JSONObject jsonObject, EnvironmentOverrides overrides) throws JSONException {
        mAllEnvironments = new HashMap<String, EnvironmentHosts>();

        mOverrides = overrides;

        // Each top-level key is an environment name whose value must be an object of host strings.
        Iterator<String> allKeys = jsonObject.keys();
        while (allKeys.hasNext()) {
            String key = allKeys.next();
            mAllEnvironments.put(key, new EnvironmentHosts(jsonObject, key));
        }

        // The config must contain a "prod" object, because logHosts reads its keys right away and
        // getHostForKey falls back to it.
        changeEnvironment(PROD_ENV);
    }

    public void changeEnvironment(String env) {
        // Switches when nothing is selected yet, or when the name differs and is a known
        // environment; once an environment is set, unknown names leave it unchanged.
        if (mCurrent == null
                || mCurrent.getEnvironmentName() != env && mAllEnvironments.containsKey(env)) {
            mCurrent = mAllEnvironments.get(env);
            logHosts();
        }
    }

    public EnvironmentHosts getCurrentHost() {
        return mCurrent;
    }

    private void logHosts() {
        // Hosts are logged by prod key names, so a key defined only in another environment is not
        // logged.
        for (String s : getProdHostKeys()) {
            LogUtils.LOGD(TAG, String.format("%s: %s", s, getHostForKey(s)));
        }
    }

    public List<String> getProdHostKeys() {
        // Computed once; later calls return the same list instance.
        if (mProdHostKeys == null) {
            mProdHostKeys = new ArrayList<String>();
            Iterator<String> it = mAllEnvironments.get(PROD_ENV).getEntries().keySet().iterator();
            while (it.hasNext()) {
                mProdHostKeys.add(it.next());

            }
            Collections.sort(mProdHostKeys);
        }
        return mProdHostKeys;
    }

    // falls back to the prod host when the current environment has none
    public String getHostForKey(String key) {
        String currentEnv = getCurrentEnvironmentName();
        // The map comes from the overrides for the current environment name, with the current host
        // table as the base.
        Map<String, String> map =
                mOverrides.optOverridesForEnvironment(currentEnv, mCurrent.getEntries());
        String result = map.get(key);
        // For example, in "qa" with no valid "apigee" host, the prod table after prod overrides is
        // tried next. If that also fails, the call throws instead of returning null.
        if (StringUtils.isValid(result) == false) {
            Map<String, String> prodMap =
                    mOverrides.optOverridesForEnvironment(PROD_ENV, mAllEnvironments
                            .get(PROD_ENV).getEntries());
            result = prodMap.get(key);
            if (StringUtils.isValid(result) == false) {
                String message = String.format("No %s host found in config", key);
                Log.e(TAG, message);
                throw new IllegalStateException(message);
            }
        }

        return result;
    }

    public String getCurrentEnvironmentName() {
        return mCurrent.getEnvironmentName();
    }

    public List<String> getAllEnvironmentNames() {
        // Cached like the prod keys and built from the map's keys, so the order is alphabetical,
        // not the order in the config.
        if (mAllEnvironmentNames == null) {
            mAllEnvironmentNames = new ArrayList<String>();
            Iterator<String> it = mAllEnvironments.keySet().iterator();
            while (it.hasNext()) {
                mAllEnvironmentNames.add(it.next());
            }
            Collections.sort(mAllEnvironmentNames);
        }
        return mAllEnvironmentNames;
    }

    /**
     * One environment's host table, mapping each key to its host string as read from the config.
     */
    public static class EnvironmentHosts implements ConfigConsts {

        private final String mEnvironmentName;
        final Map<String, String> mHosts;

        public EnvironmentHosts(JSONObject jsonObject, String env) throws JSONException {
            JSONObject json = jsonObject.getJSONObject(env);
            mHosts = new HashMap<String, String>();
            mEnvironmentName = env;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every key in the environment object is kept, with no filtering by ConfigConsts
                // names.
                mHosts.put(key, json.getString(key));
            }
        }

        public String getHostForKey(String key) {
            return mHosts.get(key);
        }

        public String getEnvironmentName() {
            return mEnvironmentName;
        }

        /**
         * Returns the map held here, not a copy, so changes made through it are seen by later
         * lookups.
         */
        public Map<String, String> getEntries() {
            return mHosts;
        }
    }
}
