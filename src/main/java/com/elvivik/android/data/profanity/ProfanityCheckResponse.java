package com.elvivik.android.data.profanity;

import com.elvivik.android.data.listsandregistries.LRStatusCode;

/**
 * Profanity Check Response
 */
public interface ProfanityCheckResponse {

    /**
     * Gets the status of the response
     *
     * @return LRStatusCode status of the response
     */
    LRStatusCode getStatus();

    /**
     * Gets error code for request
     *
     * @return int error code
     */
    int getErrorCode();

    /**
     * Gets the id of the request
     *
     * @return String request id
     */
    String getRequestId();

    /**
     * Gets server name
     *
     * @return String server name
     */
    String getServer();

    /**
     * Gets session id
     *
     * @return String session id
     */
    String getSessionId();

    /**
     * Gets cookie
     *
     * @return String cookie
     */
    String getCookie();

}
