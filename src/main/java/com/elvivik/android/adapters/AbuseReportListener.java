/*
 * Callback that receives a review string to be reported as abusive.
 */
package com.elvivik.android.adapters;

public interface AbuseReportListener {
    void reportAbuse(String review);
}
