/*
 * A request with a body, which HttpClient2 writes as a fixed-length stream before reading the
 * response code.
 */
package com.elnetec.uem.core;

import java.net.URL;
import java.util.Map;

class PostRequest extends Request {

	final HttpClient2 client;
	byte[] postBody;

	public PostRequest(HttpClient2 client, URL uri, Map headers, byte[] postBody) {
		super(client, uri, headers);
		this.client = client;
		this.postBody = postBody;
	}

}
