/*
 * Holds one mutable url string that a chain of calls rewrites in place: every method changes mUrl
 * and returns this same object, so a caller starts from a template, fills tokens, appends
 * parameters and reads the result with getUrl. Once the template is null, every later step leaves
 * it null.
 */
package com.elvivik.android.service;

import com.elvivik.android.TargetApplication;

/**
 * Builds a request url from a configured template: placeholders such as "{storeId}" are replaced
 * literally (tokens may contain regex characters like "|"), and query parameters are appended with
 * "?" or "&" as needed. A null template stays null, so callers can test it with
 * TextUtils.isEmpty(getUrl()).
 */
public class TargetUrl {

    /**
     * The url as built so far; it is null only when the template was null.
     */
    private String mUrl;

    public TargetUrl(String urlTemplate) {
        mUrl = urlTemplate;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Replaces every occurrence of the token; a null value is treated as empty text.
     */
    public TargetUrl replace(String token, String value) {
        if (mUrl != null) {
            // Turning a null value into "" means the token is removed, not left raw in the url.
            mUrl = mUrl.replace(token, value != null ? value : "");
        }
        return this;
    }

    /**
     * Appends name=value (value URL-encoded) only when the value is not null.
     */
    public TargetUrl optAppendParam(String name, String value) {
        if (value != null) {
            appendParam(name, value);
        }
        return this;
    }

    /**
     * Appends prefix and value as given (e.g. "&storeId=" and "1234") only when the value is not
     * null.
     */
    public TargetUrl appendIfNotNull(String prefix, String value) {
        if (mUrl != null && value != null) {
            // The prefix carries its own separator, so the caller chooses "?" or "&"; the current
            // url is not inspected here.
            mUrl = mUrl + prefix + value;
        }
        return this;
    }

    /**
     * Appends the application's tracking GUID as the "guid" parameter.
     */
    public TargetUrl appendTrackingGuid() {
        return optAppendParam(ServiceConsts.GUID_PARAM, TargetApplication.getUUID());
    }

    private void appendParam(String name, String value) {
        if (mUrl != null) {
            // With no "?" yet, "?" is used; after a trailing "?" or "&", nothing is added;
            // otherwise "&". For example, "h/p" plus a=1 gives "h/p?a=1", and then b=2 gives
            // "h/p?a=1&b=2".
            String separator = mUrl.indexOf('?') < 0 ? "?" : (mUrl.endsWith("?") || mUrl.endsWith("&") ? "" : "&");
            mUrl = mUrl + separator + name + "=" + TargetServices.tryToEncode(value);
        }
    }
}
