/*
 * Carries the outcome of one HttpClient2 call: status code, status or error message, and body
 * bytes. Failure responses built by the client have a null body.
 */
package com.elnetec.uem.core;

public class HttpResponse2 {
	private int code;
	private String message;
	private byte[] body;
	final HttpClient2 client;

	public HttpResponse2(HttpClient2 client, int code, String msg, byte[] body) {
		this.client = client;
		this.code = code;
		this.message = msg;
		this.body = body;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the body
	 */
	public byte[] getBody() {
		return body;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Response Code: " + code + "; ");
		buf.append("Message: " + message);
		// Body bytes are decoded with the platform default charset; with no body, only code and
		// message are shown.
		if (body != null) {
			buf.append("; Body: " + new String(body));
		}
		return buf.toString();
	}
}
