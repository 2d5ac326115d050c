/*
 * Base for service responses: a parsed status plus a numeric error code.
 */
package com.elvivik.android.data.listsandregistries;

public interface LRServiceResponse {

    public LRStatusCode getStatus();
    
    public int getErrorCode();
}
