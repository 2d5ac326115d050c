package com.lanvenix.http.apache;

import org.apache.http.client.CookieStore;

/**
 * <p>
 * Class used to persist a cookie store.
 * </p>
 * 
 */

public class ApacheCookieManager {

	/**
	 * While this is null, each request's new client keeps its own default cookie store, so cookies
	 * are not carried from one request to the next.
	 */
	private static CookieStore cookieStore = null;
	
	/**
	 * Returns the persisted cookie store
	 * @return the persisted cookie store
	 */
	public static synchronized CookieStore getCookieStore() {
		return cookieStore;
	}

	/**
	 * Sets the persisted cookie store
	 * @param pCookieStore
	 */
	public static synchronized void setCookieStore(final CookieStore pCookieStore) {
		ApacheCookieManager.cookieStore = pCookieStore;
	}
	
}
