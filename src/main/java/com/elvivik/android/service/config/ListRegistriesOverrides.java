/*
 * Collects per-environment overrides for the list-registry endpoints that ListRegistries builds.
 * The whole override JSON is given to the AOverrides constructor. For each "listsregistries"
 * section, build hands every endpoint key found to parseServiceUrl under that same key, where
 * ServiceEndpointUrl instances created with this overrides object can find it.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ListRegistriesOverrides extends AOverrides {

    public ListRegistriesOverrides(final JSONObject json) throws JSONException {
        // Unlike the other overrides classes here, this one does not walk the entries itself. It
        // passes the whole JSON to the base constructor.
        super(json);
    }

    @Override
    public String getName() {
        // The section key read inside each override entry. It must match the config's key for
        // these overrides to be picked up.
        return "listsregistries";
    }

    @Override
    protected void build(final JSONObject json, final String applyTo) throws JSONException {
        if (json.has("lr_barcodeimage"))
            parseServiceUrl(json.getJSONObject("lr_barcodeimage"), applyTo, "lr_barcodeimage");

        if (json.has("lr_createaccount"))
            parseServiceUrl(json.getJSONObject("lr_createaccount"), applyTo, "lr_createaccount");

        if (json.has("lr_createlist"))
            parseServiceUrl(json.getJSONObject("lr_createlist"), applyTo, "lr_createlist");

        if (json.has("lr_createprofile"))
            parseServiceUrl(json.getJSONObject("lr_createprofile"), applyTo, "lr_createprofile");

        if (json.has("lr_deletelist"))
            parseServiceUrl(json.getJSONObject("lr_deletelist"), applyTo, "lr_deletelist");

        if (json.has("lr_findlists"))
            parseServiceUrl(json.getJSONObject("lr_findlists"), applyTo, "lr_findlists");

        if (json.has("lr_forgotpassword"))
            parseServiceUrl(json.getJSONObject("lr_forgotpassword"), applyTo, "lr_forgotpassword");

        // Uses the ListRegistries constant, so this key cannot drift from the one ListRegistries
        // reads.
        if (json.has(ListRegistries.LR_GET_STATES))
            parseServiceUrl(json.getJSONObject(ListRegistries.LR_GET_STATES), applyTo, ListRegistries.LR_GET_STATES);

        if (json.has("lr_list_link_url"))
            parseServiceUrl(json.getJSONObject("lr_list_link_url"), applyTo, "lr_list_link_url");

        if (json.has("lr_ownerlists"))
            parseServiceUrl(json.getJSONObject("lr_ownerlists"), applyTo, "lr_ownerlists");

        if (json.has("lr_ownerlistssummary"))
            parseServiceUrl(json.getJSONObject("lr_ownerlistssummary"), applyTo, "lr_ownerlistssummary");

        if (json.has("lr_ownerprofile"))
            parseServiceUrl(json.getJSONObject("lr_ownerprofile"), applyTo, "lr_ownerprofile");

        if (json.has(ListRegistries.LR_PROFANITY_CHECK))
            parseServiceUrl(json.getJSONObject(ListRegistries.LR_PROFANITY_CHECK), applyTo, ListRegistries.LR_PROFANITY_CHECK);

        if (json.has("lr_renamelist"))
            parseServiceUrl(json.getJSONObject("lr_renamelist"), applyTo, "lr_renamelist");

        if (json.has("lr_servicewrapper"))
            parseServiceUrl(json.getJSONObject("lr_servicewrapper"), applyTo, "lr_servicewrapper");

        if (json.has(ListRegistries.LR_STATE_ZIP_VALIDATION))
            parseServiceUrl(json.getJSONObject(ListRegistries.LR_STATE_ZIP_VALIDATION), applyTo, ListRegistries.LR_STATE_ZIP_VALIDATION);

        if (json.has("lr_targetlistdetail"))
            parseServiceUrl(json.getJSONObject("lr_targetlistdetail"), applyTo, "lr_targetlistdetail");

        // Checks the literal and reads through LR_UPDATE_LIST. Both currently hold
        // "lr_updatelist".
        if (json.has("lr_updatelist"))
            parseServiceUrl(json.getJSONObject(ListRegistries.LR_UPDATE_LIST), applyTo, ListRegistries.LR_UPDATE_LIST);

    }

}
