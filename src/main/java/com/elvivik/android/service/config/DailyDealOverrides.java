/*
 * Reads the "dailydeal" section of the override entries and forwards each endpoint object present
 * to parseServiceUrl under the DailyDeal key for that endpoint. Walking the entries is left to the
 * AOverrides constructor, and this class keeps no state of its own.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyDealOverrides extends AOverrides {

    public DailyDealOverrides(JSONObject json) throws JSONException {
        super(json);
    }

    @Override
    public String getName() {
        return "dailydeal";
    }

    @Override
    protected void build(final JSONObject jsonObject, final String environmentName)
            throws JSONException {
        // Keys are independent and optional. A key that is present must hold a JSON object, or
        // getJSONObject throws JSONException.
        if (jsonObject.has(DailyDeal.DEAL_FAQ)) {
            JSONObject deal_faqObject = jsonObject.getJSONObject(DailyDeal.DEAL_FAQ);
            parseServiceUrl(deal_faqObject, environmentName, DailyDeal.DEAL_FAQ);
        }

        if (jsonObject.has(DailyDeal.DEAL_FEED)) {
            JSONObject deal_feedObject = jsonObject.getJSONObject(DailyDeal.DEAL_FEED);
            parseServiceUrl(deal_feedObject, environmentName, DailyDeal.DEAL_FEED);
        }

        if (jsonObject.has(DailyDeal.EMAIL)) {
            JSONObject emailObject = jsonObject.getJSONObject(DailyDeal.EMAIL);
            parseServiceUrl(emailObject, environmentName, DailyDeal.EMAIL);
        }

        if (jsonObject.has(DailyDeal.TEXT)) {
            JSONObject textObject = jsonObject.getJSONObject(DailyDeal.TEXT);
            parseServiceUrl(textObject, environmentName, DailyDeal.TEXT);
        }

        if (jsonObject.has(DailyDeal.TWITTER)) {
            JSONObject twitterObject = jsonObject.getJSONObject(DailyDeal.TWITTER);
            parseServiceUrl(twitterObject, environmentName, DailyDeal.TWITTER);
        }
    }

}
