/*
 * Marks a request as GET, so HttpClient2 sends it with no body and reads the reply.
 */
package com.elnetec.uem.core;

import java.net.URL;
import java.util.Map;

class GetRequest extends Request {

	final HttpClient2 client;

	public GetRequest(HttpClient2 client, URL uri, Map headers) {
		super(client, uri, headers);
		this.client = client;
	}

}
