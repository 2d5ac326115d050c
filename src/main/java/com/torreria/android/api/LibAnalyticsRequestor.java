/*
 * Holds one URL builder instance and a field for the last POST body.
 */
package com.torreria.android.api;

/**
 * Reports the library's start to the server, on a background thread.
 */
class LibAnalyticsRequestor {

    final LibAnalyticsURLBuilder URL = new LibAnalyticsURLBuilder();
    String lastPostBody;
}
