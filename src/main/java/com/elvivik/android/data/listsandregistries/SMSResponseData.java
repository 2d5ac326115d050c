/*
 * Outcome of an SMS request: a success flag and a status message. Unlike the other responses here,
 * it does not extend LRServiceResponse.
 */
package com.elvivik.android.data.listsandregistries;

public interface SMSResponseData {
    
    public boolean isSuccessful();
    
    public String getStatusMessage();
    
}
