/*
 * Holds the overridden fields of one applyTo group. Each field stays null until build sets it, and
 * the opt methods of MobileOrderItemUpdateOverrides treat null as "use the base value".
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;

class MobileOrderItemUpdateValues {
    final MobileOrderItemUpdateOverrides overrides;

    /**
     * Boxed, so that an unset flag (null) can be told apart from an explicit false.
     */
    private Boolean mActive;
    private ArrayList<ConfigPostParam> mPostParams;
    private String mCookiedomain;
    private String mCookieroot;
    private ArrayList<ConfigCookie> mCookies;

    public MobileOrderItemUpdateValues(final MobileOrderItemUpdateOverrides overrides) {
        this.overrides = overrides;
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

    /**
     * The list reference is stored as given. build creates a fresh list for each call.
     */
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
