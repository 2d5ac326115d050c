/*
 * Holds the upload media settings from the config: an enable flag, an action URL that may vary per
 * environment through UploadMediaOverrides, the cookie domain and root, and lists of post
 * parameters and cookies. Everything is read once in the constructor; only the action URL is
 * resolved against the environment each time it is asked for.
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadMedia {
    public static final String ACTION_URL = "actionUrl";
    public static final String COOKIE_DOMAIN = "cookiedomain";
    public static final String UPLOAD_MEDIA_ENABLE = "enable";
    public static final String COOKIE_ROOT = "cookieroot";
    public static final String POST_PARAMS = "postParams";
    public static final String PARAM = "param";
    public static final String COOKIES = "cookies";

    private String mEnable;
    private ServiceEndpointUrl mActionUrl;
    private String mCookiedomain;
    private String mCookieroot;
    private ArrayList<ConfigPostParam> mPostParams;
    private ArrayList<ConfigCookie> mCookies;

    private Environment mEnvironment;

    public UploadMedia(JSONObject uploadMediaObject, Environment environment, UploadMediaOverrides overrides)
            throws JSONException {
        mEnvironment = environment;

        // Every key read with a get method is required; a missing enable, cookiedomain,
        // cookieroot, postParams.param or cookies entry throws JSONException.
        mEnable = uploadMediaObject.getString(UPLOAD_MEDIA_ENABLE);
        mActionUrl = new ServiceEndpointUrl(uploadMediaObject, ACTION_URL, overrides);
        mCookiedomain = uploadMediaObject.getString(COOKIE_DOMAIN);
        mCookieroot = uploadMediaObject.getString(COOKIE_ROOT);

        // iterate through the post parameters
        mPostParams = new ArrayList<ConfigPostParam>();
        JSONObject postParamsObject = uploadMediaObject.getJSONObject( POST_PARAMS );
        // Parameters sit under postParams.param, one level deeper than the cookies array.
        JSONArray paramArray = postParamsObject.getJSONArray( PARAM );
        for(int ii=0; ii < paramArray.length(); ++ii)
        {
            JSONObject obj = paramArray.getJSONObject( ii );
            ConfigPostParam post = new ConfigPostParam( obj );
            mPostParams.add( post );
        }

        // iterate through the cookies
        mCookies = new ArrayList<ConfigCookie>();
        JSONArray cookiesArray = uploadMediaObject.getJSONArray( COOKIES );
        for(int y=0; y < cookiesArray.length(); ++y)
        {
            JSONObject cookieObject = cookiesArray.getJSONObject( y );
            ConfigCookie cookie = new ConfigCookie( cookieObject );
            mCookies.add( cookie );
        }
    }

    public boolean isUploadMediaEnabled()
    {
        // Boolean.parseBoolean is true only for "true" in any letter case; any other text, or
        // null, gives false.
        return Boolean.parseBoolean( mEnable );
    }

    public String getActionUrl()
    {
        return mActionUrl.getUrl( mEnvironment );
    }

    public List<ConfigPostParam> getPostParams()
    {
        // Returns the stored list itself, so changes made by a caller alter this configuration.
        return mPostParams;
    }

    public String getCookiedomain()
    {
        return mCookiedomain;
    }

    public String getCookieroot()
    {
        return mCookieroot;
    }

    public List<ConfigCookie> getCookies()
    {
        return mCookies;
    }
}
