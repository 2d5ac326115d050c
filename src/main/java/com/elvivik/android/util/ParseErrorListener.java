package com.elvivik.android.util;

/**
 * ConfigParser passes the JSONException message here, then returns null for that section.
 */
public interface ParseErrorListener {

    /**
     * Called when data is not parseable
     *
     * @param error
     */
    void onParseError(final String error);
}
