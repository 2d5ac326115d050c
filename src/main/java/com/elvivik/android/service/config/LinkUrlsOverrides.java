/*
 * Holds per-environment overrides for link settings, grouped by each override entry's "applyTo"
 * value, with "all" used when an entry has none. The constructor walks the override entries and
 * passes each "linkUrls" section to build. Build fills a LinkUrlsValues for the redcard browser
 * flag and hands each URL section to the inherited parseServiceUrl, keyed by its name. Later,
 * getValues picks the group for the current environment or falls back to "all", and
 * optShouldRedcardForceExternalBrowser reads the flag from that group.
 */
package com.elvivik.android.service.config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkUrlsOverrides extends AOverrides {

    /**
     * Keyed by applyTo name such as an environment name or "all"; entries that share an applyTo
     * share one LinkUrlsValues.
     */
    private final Map<String, LinkUrlsValues> mValuesMap = new HashMap<String, LinkUrlsValues>();

    public LinkUrlsOverrides(final JSONObject json) throws JSONException {
        // The loop runs in the constructor body, after field initializers, so mValuesMap already
        // exists when build stores into it. Entries without a "linkUrls" key are skipped.
        for (final JSONObject entry : getOverrides(json)) {
            final String applyTo = entry.optString("applyTo", "all");
            if (entry.has(getName())) {
                build(entry.getJSONObject(getName()), applyTo);
            }
        }
    }

    @Override
    public String getName() {
        return "linkUrls";
    }

    @Override
    protected void build(final JSONObject json, final String applyTo) throws JSONException {
        LinkUrlsValues values;

        // Reusing an existing group means a later entry with the same applyTo overwrites only the
        // keys it sets. For example, a later {"redcardForceExternalBrowser":false} replaces an
        // earlier true for that group.
        if (mValuesMap.containsKey(applyTo)) {
            values = mValuesMap.get(applyTo);
        } else {
            values = new LinkUrlsValues(this);
            mValuesMap.put(applyTo, values);
        }

        // getBoolean throws JSONException when the value is not a boolean, which aborts the whole
        // constructor.
        if (json.has("redcardForceExternalBrowser")) {
            values.setShouldRedcardForceExternalBrowser(json.getBoolean("redcardForceExternalBrowser"));
        }

        // Each URL section must be a JSON object or getJSONObject throws. It is stored through
        // parseServiceUrl under the same string as its JSON key, so the key and the name must stay
        // equal.
        if (json.has("amazonappstore")) {
            parseServiceUrl(json.getJSONObject("amazonappstore"), applyTo, "amazonappstore");
        }

        if (json.has("androidmarket")) {
            parseServiceUrl(json.getJSONObject("androidmarket"), applyTo, "androidmarket");
        }

        if (json.has("campaignpage")) {
            parseServiceUrl(json.getJSONObject("campaignpage"), applyTo, "campaignpage");
        }

        if (json.has("caprivacypolicy")) {
            parseServiceUrl(json.getJSONObject("caprivacypolicy"), applyTo, "caprivacypolicy");
        }

        if (json.has("cart")) {
            parseServiceUrl(json.getJSONObject("cart"), applyTo, "cart");
        }

        if (json.has("contactUsEmailUrl")) {
            parseServiceUrl(json.getJSONObject("contactUsEmailUrl"), applyTo, "contactUsEmailUrl");
        }

        if (json.has("couponsignup")) {
            parseServiceUrl(json.getJSONObject("couponsignup"), applyTo, "couponsignup");
        }

        if (json.has("fulldetails")) {
            parseServiceUrl(json.getJSONObject("fulldetails"), applyTo, "fulldetails");
        }

        if (json.has("giftcard")) {
            parseServiceUrl(json.getJSONObject("giftcard"), applyTo, "giftcard");
        }

        if (json.has("giftcardbalance")) {
            parseServiceUrl(json.getJSONObject("giftcardbalance"), applyTo, "giftcardbalance");
        }

        if (json.has("help")) {
            parseServiceUrl(json.getJSONObject("help"), applyTo, "help");
        }

        if (json.has("listingidproductemail")) {
            parseServiceUrl(json.getJSONObject("listingidproductemail"), applyTo, "listingidproductemail");
        }

        if (json.has("mapdirections")) {
            parseServiceUrl(json.getJSONObject("mapdirections"), applyTo, "mapdirections");
        }

        if (json.has("myaccount")) {
            parseServiceUrl(json.getJSONObject("myaccount"), applyTo, "myaccount");
        }

        if (json.has("pharmacy")) {
            parseServiceUrl(json.getJSONObject("pharmacy"), applyTo, "pharmacy");
        }

        if (json.has("privacypolicy")) {
            parseServiceUrl(json.getJSONObject("privacypolicy"), applyTo, "privacypolicy");
        }

        if (json.has("redcard")) {
            parseServiceUrl(json.getJSONObject("redcard"), applyTo, "redcard");
        }

        if (json.has("rxtransfer")) {
            parseServiceUrl(json.getJSONObject("rxtransfer"), applyTo, "rxtransfer");
        }

        if (json.has("smsterms")) {
            parseServiceUrl(json.getJSONObject("smsterms"), applyTo, "smsterms");
        }

        if (json.has("tcinproductemail")) {
            parseServiceUrl(json.getJSONObject("tcinproductemail"), applyTo, "tcinproductemail");
        }

        if (json.has("terms")) {
            parseServiceUrl(json.getJSONObject("terms"), applyTo, "terms");
        }

        if (json.has("termsdirect")) {
            parseServiceUrl(json.getJSONObject("termsdirect"), applyTo, "termsdirect");
        }

        if (json.has("cartwheelVideo")) {
            parseServiceUrl(json.getJSONObject("cartwheelVideo"), applyTo, "cartwheelVideo");
        }
    }

    /**
     * An exact environment match wins over "all". With groups "qa" and "all", environment "qa"
     * gets "qa" and "prod" gets "all". With no match and no "all" group, this returns null.
     */
    private LinkUrlsValues getValues(final Environment environment) {
        final String environmentName = environment.getCurrentEnvironmentName();
        if (mValuesMap.containsKey(environmentName)) {
            return mValuesMap.get(environmentName);
        } else {
            return mValuesMap.get("all");
        }
    }

    public boolean optShouldRedcardForceExternalBrowser(final Environment environment, final boolean def) {
        final LinkUrlsValues values = getValues(environment);
        // There is no fallback per field. If the "qa" group exists but never set the flag, def is
        // returned even when "all" set it.
        if (values == null || values.shouldRedcardForceExternalBrowser() == null) {
            return def;
        } else {
            return values.shouldRedcardForceExternalBrowser();
        }
    }

}
