package com.lanvenix.http.request;

/**
 * A request sent with the HTTP GET method.
 */
public interface HttpGetRequest<Result> extends BaseHttpRequest<Result> {
}
