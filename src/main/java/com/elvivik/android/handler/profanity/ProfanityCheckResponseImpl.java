package com.elvivik.android.handler.profanity;

import com.elvivik.android.data.listsandregistries.LRStatusCode;
import com.elvivik.android.data.profanity.ProfanityCheckResponse;

/**
 * Response object to store the profanity check result.
 * 
 */
public class ProfanityCheckResponseImpl implements ProfanityCheckResponse {
	/** The status code of the response. */
	private LRStatusCode mStatus;
	/** The error code of the response. */
	private int mErrorCode;
	/** The session ID value of the response. */
	private String mSessionId;
	/** The cookie value of the response. */
	private String mCookie;
	/** The request id of the response. */
	private String mRequestId;
	/** The server value of the response. */
	private String mServer;

	/**
	 * Package private constructor, class only created internally by
	 * {@link ProfanityCheckHandler}.
	 */
	ProfanityCheckResponseImpl() {
	}

	/**
	 * Get the status of the response.
	 * 
	 * @return the status result
	 */
	@Override
	public LRStatusCode getStatus() {
		// Holds whatever LRStatusCode.parseString returned for the status text; null if no status
		// tag was parsed.
		return mStatus;
	}

	/**
	 * Set the status result on the response, parsed from the status string.
	 * 
	 * @param status
	 *            the status of the response
	 */
	public void setStatus(final String status) {
		// Only the parsed form is kept, not the raw status text.
		mStatus = LRStatusCode.parseString(status);
	}

	/**
	 * Get the error code of the response.
	 * 
	 * @return the error code
	 */
	@Override
	public int getErrorCode() {
		// Stays 0 when the response carried no errorCode tag, so a code of 0 cannot be told apart
		// from a missing one.
		return mErrorCode;
	}

	/**
	 * Set the error code on the response.
	 * 
	 * @param errorCode
	 *            the error code
	 */
	public void setErrorCode(final int errorCode) {
		mErrorCode = errorCode;
	}

	/**
	 * Retrieves the sessionId value.
	 * 
	 * @return sessionId
	 */
	@Override
	public String getSessionId() {
		// Null when no id tag was parsed; the cookie, request id and server values behave the same
		// way.
		return mSessionId;
	}

	/**
	 * Sets the sessionId value for the response.
	 * 
	 * @param id
	 *            - the value of the sessionId
	 */
	public void setSessionId(final String id) {
		mSessionId = id;
	}

	/**
	 * Get the cookie of the response.
	 * 
	 * @return the cookie
	 */
	@Override
	public String getCookie() {
		return mCookie;
	}

	/**
	 * Set the cookie on the response.
	 * 
	 * @param cookie
	 *            the cookie
	 */
	public void setCookie(final String cookie) {
		mCookie = cookie;
	}

	/**
	 * Get the requestId of the response.
	 * 
	 * @return the requestId
	 */
	@Override
	public String getRequestId() {
		return mRequestId;
	}

	/**
	 * Set the requestId on the response.
	 * 
	 * @param requestId
	 *            the requestId
	 */
	public void setRequestId(final String requestId) {
		mRequestId = requestId;
	}

	/**
	 * Get the server of the response.
	 * 
	 * @return the server
	 */
	@Override
	public String getServer() {
		return mServer;
	}

	/**
	 * Set the server on the response.
	 * 
	 * @param server
	 *            the server
	 */
	public void setServer(final String server) {
		mServer = server;
	}

}
