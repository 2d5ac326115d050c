/*
 * Exposes the list-registry service endpoints, one ServiceEndpointUrl per config key, all built
 * from the same config object and the same overrides. Each getter passes the stored Environment to
 * getUrl at call time, so the URL is resolved on every call rather than once in the constructor.
 * The public key constants are shared with ListRegistriesOverrides for three of the endpoints.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ListRegistries {
    /**
     * Each string is both the key read from config and the name passed to ServiceEndpointUrl with
     * the overrides. ListRegistriesOverrides repeats most of these as literals, so renaming a
     * constant here also means changing the matching literal there.
     */
    public static final String LR_SERVICE_WRAPPER = "lr_servicewrapper";
    public static final String LR_CREATE_LIST = "lr_createlist";
    public static final String LR_DELETE_LIST = "lr_deletelist";
    public static final String LR_TARGETLIST_DETAIL = "lr_targetlistdetail";
    public static final String LR_FIND_LISTS = "lr_findlists";
    public static final String LR_OWNER_LISTS = "lr_ownerlists";
    public static final String LR_OWNER_LISTS_SUMMARY = "lr_ownerlistssummary";
    public static final String LR_UPDATE_LIST = "lr_updatelist";
    public static final String LR_FORGOT_PASSWORD = "lr_forgotpassword";
    public static final String LR_CREATE_PROFILE = "lr_createprofile";
    public static final String LR_CREATE_ACCOUNT = "lr_createaccount";
    public static final String LR_RENAME_LIST = "lr_renamelist";
    public static final String LR_BARCODE_IMAGE = "lr_barcodeimage";
    public static final String LR_LIST_LINK_URL = "lr_list_link_url";
    public static final String LR_OWNER_PROFILE = "lr_ownerprofile";
    /**
     * These three keys end in "_url", unlike the rest. ListRegistriesOverrides reads them through
     * these constants, so they stay in step automatically.
     */
    public static final String LR_STATE_ZIP_VALIDATION = "lr_state_zip_validation_url";
    public static final String LR_GET_STATES = "lr_get_states_url";
    public static final String LR_PROFANITY_CHECK = "lr_profanity_check_url";

    /**
     * Kept so that every getter resolves against the same Environment object that was given at
     * construction.
     */
    private final Environment mEnvironment;

    private final ServiceEndpointUrl mLr_servicewrapper;
    private final ServiceEndpointUrl mLr_createlist;
    private final ServiceEndpointUrl mLr_deletelist;
    private final ServiceEndpointUrl mLr_targetlistdetail;
    private final ServiceEndpointUrl mLr_findlists;
    private final ServiceEndpointUrl mLr_ownerlists;
    private final ServiceEndpointUrl mLr_ownerlistssummary;
    private final ServiceEndpointUrl mLr_updatelist;
    private final ServiceEndpointUrl mLr_forgotpassword;
    private final ServiceEndpointUrl mLr_createprofile;
    private final ServiceEndpointUrl mLr_createaccount;
    private final ServiceEndpointUrl mLr_renamelist;
    private final ServiceEndpointUrl mLr_barcodeimage;
    private final ServiceEndpointUrl mLr_list_link_url;
    private final ServiceEndpointUrl mLr_owner_profile;
    private final ServiceEndpointUrl mLr_StateZipValidation;
    private final ServiceEndpointUrl mLr_getStates;
    private final ServiceEndpointUrl mLr_profanityCheck;

    /**
     * Any JSONException raised while building an endpoint propagates, so no ListRegistries is
     * produced. The order of the assignments does not matter, because each endpoint reads only its
     * own key.
     */
    public ListRegistries(final JSONObject config, final Environment environment, final ListRegistriesOverrides overrides)
            throws JSONException {
        mEnvironment = environment;
        mLr_servicewrapper = new ServiceEndpointUrl(config, LR_SERVICE_WRAPPER, overrides);
        mLr_createlist = new ServiceEndpointUrl(config, LR_CREATE_LIST, overrides);
        mLr_deletelist = new ServiceEndpointUrl(config, LR_DELETE_LIST, overrides);
        mLr_targetlistdetail = new ServiceEndpointUrl(config, LR_TARGETLIST_DETAIL, overrides);
        mLr_findlists = new ServiceEndpointUrl(config, LR_FIND_LISTS, overrides);
        mLr_ownerlists = new ServiceEndpointUrl(config, LR_OWNER_LISTS, overrides);
        mLr_ownerlistssummary = new ServiceEndpointUrl(config, LR_OWNER_LISTS_SUMMARY, overrides);

        mLr_forgotpassword = new ServiceEndpointUrl(config, LR_FORGOT_PASSWORD, overrides);
        mLr_createprofile = new ServiceEndpointUrl(config, LR_CREATE_PROFILE, overrides);
        mLr_createaccount = new ServiceEndpointUrl(config, LR_CREATE_ACCOUNT, overrides);

        mLr_renamelist = new ServiceEndpointUrl(config, LR_RENAME_LIST, overrides);
        mLr_barcodeimage = new ServiceEndpointUrl(config, LR_BARCODE_IMAGE, overrides);
        mLr_list_link_url = new ServiceEndpointUrl(config, LR_LIST_LINK_URL, overrides);
        mLr_owner_profile = new ServiceEndpointUrl(config, LR_OWNER_PROFILE, overrides);
        mLr_updatelist = new ServiceEndpointUrl(config, LR_UPDATE_LIST, overrides);
        mLr_StateZipValidation = new ServiceEndpointUrl(config, LR_STATE_ZIP_VALIDATION, overrides);
        mLr_getStates = new ServiceEndpointUrl(config, LR_GET_STATES, overrides);
        mLr_profanityCheck = new ServiceEndpointUrl(config, LR_PROFANITY_CHECK, overrides);
    }

    /**
     * Delegates to getUrl with the stored environment. The result depends on the environment's
     * state at the time of the call.
     */
    public String getLr_servicewrapper() {
        return mLr_servicewrapper.getUrl(mEnvironment);
    }

    public String getLr_createlist() {
        return mLr_createlist.getUrl(mEnvironment);
    }

    public String getLr_deletelist() {
        return mLr_deletelist.getUrl(mEnvironment);
    }

    public String getLr_targetlistdetail() {
        return mLr_targetlistdetail.getUrl(mEnvironment);
    }

    public String getLr_findlists() {
        return mLr_findlists.getUrl(mEnvironment);
    }

    public String getLr_ownerlists() {
        return mLr_ownerlists.getUrl(mEnvironment);
    }

    public String getLr_ownerlistssummary() {
        return mLr_ownerlistssummary.getUrl(mEnvironment);
    }

    public String getLr_updatelist() {
        return mLr_updatelist.getUrl(mEnvironment);
    }

    public String getLr_forgotpassword() {
        return mLr_forgotpassword.getUrl(mEnvironment);
    }

    public String getLr_createprofile() {
        return mLr_createprofile.getUrl(mEnvironment);
    }

    public String getLr_createaccount() {
        return mLr_createaccount.getUrl(mEnvironment);
    }

    public String getLr_renamelist() {
        return mLr_renamelist.getUrl(mEnvironment);
    }

    public String getLr_barcodeimage() {
        return mLr_barcodeimage.getUrl(mEnvironment);
    }

    public String getLr_list_link_url() {
        return mLr_list_link_url.getUrl(mEnvironment);
    }

    /**
     * Backed by the "lr_ownerprofile" key through LR_OWNER_PROFILE.
     */
    public String getLr_owner_profile() {
        return mLr_owner_profile.getUrl(mEnvironment);
    }

    /**
     * Backed by the "lr_state_zip_validation_url" key.
     */
    public String getLr_state_zip_validation() {
        return mLr_StateZipValidation.getUrl(mEnvironment);
    }

    /**
     * Reads the endpoint built from LR_GET_STATES, whose key is "lr_get_states_url".
     */
    public String getLr_states() {
        return mLr_getStates.getUrl(mEnvironment);
    }

    /**
     * Backed by the "lr_profanity_check_url" key.
     */
    public String getLr_profanityCheck() {
        return mLr_profanityCheck.getUrl(mEnvironment);
    }
}
