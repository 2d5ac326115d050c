/*
 * Gathers cartwheel overrides for each applyTo target from the config's override entries. Each
 * entry's "cartwheel" object is merged into a CartwheelValues for its target. The enabled flag is
 * kept here, while the search URLs go to parseServiceUrl under the same keys Cartwheel uses.
 * optEnabled, called from Cartwheel.isEnabled, picks the current environment's values, else those
 * for "all", else the default.
 */
package com.elvivik.android.service.config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartwheelOverrides extends AOverrides {

    private final Map<String, CartwheelValues> mValuesMap;

    public CartwheelOverrides(JSONObject json) throws JSONException {
        mValuesMap = new HashMap<String, CartwheelValues>();

        for (JSONObject jsonOverride : getOverrides(json)) {
            // A missing applyTo means the entry counts for every environment.
            String applyTo = jsonOverride.optString("applyTo", "all");

            if (jsonOverride.has(getName())) {
                build(jsonOverride.getJSONObject(getName()), applyTo);
            }
        }
    }

    @Override
    protected String getName() {
        return "cartwheel";
    }

    @Override
    protected void build(final JSONObject jsonObject, final String environmentName)
            throws JSONException {

        CartwheelValues values = null;
        // Entries for the same target merge, so a later entry changes only the keys it contains.
        if (mValuesMap.containsKey(environmentName)) {
            values = mValuesMap.get(environmentName);
        } else {
            values = new CartwheelValues();
            mValuesMap.put(environmentName, values);
        }

        if (jsonObject.has(Cartwheel.ENABLED)) {
            values.setEnabled(jsonObject.getBoolean(Cartwheel.ENABLED));
        }

        if (jsonObject.has(Cartwheel.ITEM_SEARCH)) {
            JSONObject itemSearchObject = jsonObject.getJSONObject(Cartwheel.ITEM_SEARCH);
            parseServiceUrl(itemSearchObject, environmentName, Cartwheel.ITEM_SEARCH);
        }

        if (jsonObject.has(Cartwheel.OFFER_SEARCH)) {
            JSONObject offerSearchObject = jsonObject.getJSONObject(Cartwheel.OFFER_SEARCH);
            parseServiceUrl(offerSearchObject, environmentName, Cartwheel.OFFER_SEARCH);
        }
    }

    // values for the current environment, falling back to the ones applied to all
    private CartwheelValues getValues(Environment environment) {
        String env = environment.getCurrentEnvironmentName();
        // An entry for the current environment hides "all" completely, even when it sets no
        // enabled flag. For example, if "all" disables cartwheel and "qa" only overrides
        // itemSearch, then in qa optEnabled returns the default.
        if (mValuesMap.containsKey(env)) {
            return mValuesMap.get(env);
        }
        return mValuesMap.get("all");
    }

    public boolean optEnabled(Environment environment, boolean defaultValue) {
        CartwheelValues values = getValues(environment);
        // enabled stays null until an override names it, which keeps "unset" apart from false.
        if (values == null || values.isEnabled() == null) {
            return defaultValue;
        }
        return values.isEnabled().booleanValue();
    }

    class CartwheelValues {
        Boolean enabled;

        CartwheelValues() {
        }

        public Boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

}
