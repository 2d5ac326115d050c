/*
 * Holds one call's URL and headers; each header name maps to its values, and headers may be null.
 */
package com.elnetec.uem.core;

import java.net.URL;
import java.util.List;
import java.util.Map;

class Request {

	final HttpClient2 client;
	public URL uri;
	public Map<String, List<String>> headers;

	public Request(HttpClient2 client, URL uri, Map headers) {
		this.client = client;
		this.uri = uri;
		this.headers = headers;
	}

}
