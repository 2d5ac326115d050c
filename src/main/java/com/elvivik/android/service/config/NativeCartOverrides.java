/*
 * Collects per-target native cart overrides from the objects returned by getOverrides, keyed by
 * each object's applyTo value, which defaults to all when missing. For each object that carries a
 * native_cart block, build merges its enabled value into that target's NativeCartValues and passes
 * each recognised endpoint object on to parseServiceUrl. optEnabled then resolves the flag for an
 * Environment by exact environment name first, falling back to the all entry.
 */
package com.elvivik.android.service.config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeCartOverrides extends AOverrides{
    private final Map<String, NativeCartValues> mValuesMap = new HashMap<>();

    public NativeCartOverrides(JSONObject nativeCartJson) throws JSONException {

        for (final JSONObject override: getOverrides(nativeCartJson)) {
            final String applyTo = override.optString("applyTo", "all");
            if (override.has(getName())) {
                build(override.getJSONObject(getName()), applyTo);
            }
        }
    }

    /**
     * Getter for the json key name for this config.
     *
     * @return The name of this config.
     */
    @Override
    public String getName() {
        return "native_cart";
    }


    @Override
    protected void build(JSONObject overridesJson, String applyTo) throws JSONException {
        NativeCartValues values;

        // Several blocks for the same target share one NativeCartValues, so a later enabled value
        // overwrites an earlier one.
        if (mValuesMap.containsKey(applyTo)) {
            values = mValuesMap.get(applyTo);
        } else {
            values = new NativeCartValues(this);
            mValuesMap.put(applyTo, values);
        }

        if (overridesJson.has(NativeCart.ENABLED)) {
            values.setActive(overridesJson.getBoolean(NativeCart.ENABLED));
        }

        for (String endpoint : NativeCart.OVERRIDE_ENDPOINTS) {
            if (overridesJson.has(endpoint)) {
                parseServiceUrl(overridesJson.getJSONObject(endpoint), applyTo, endpoint);
            }
        }
    }

    private NativeCartValues getValues(Environment env) {
        final String environment = env.getCurrentEnvironmentName();

        // An exact match wins with no merging. For example, an entry created only to hold endpoint
        // overrides for a target named prod has a null enabled value, so optEnabled returns the
        // base JSON value even if all sets enabled to false.
        return mValuesMap.containsKey(environment)
                ? mValuesMap.get(environment)
                : mValuesMap.get("all");
    }

    public boolean optEnabled(Environment env, boolean defaultEnabled) {
        final NativeCartValues values = getValues(env);
        return values == null || values.isEnabled() == null ? defaultEnabled : values.isEnabled();
    }
}
