/*
 * Carries a failure's code, its text description and an optional cause, all fixed at construction;
 * the two-argument constructor leaves the cause null.
 */
package com.lanvenix.http;

public class HttpError {
	
	private final HttpErrorCode code;
	private final String description;
	private final Throwable cause;
	
	public HttpError(HttpErrorCode code, String description, Throwable cause) {
		this.code = code;
		this.description = description;
		this.cause = cause;
	}
	
	public HttpError(HttpErrorCode code, String description) {
		this(code, description, null);
	}
	
	public HttpErrorCode getCode() {
		return code;
	}
	
	public String getDescription() {
		return description;
	}
	
	public Throwable getCause() {
		return cause;
	}
	
	@Override
	public String toString() {
		return "HttpError [code=" + code + ", description=" + description + ", cause=" + cause + "]";
	}

}
