package com.lanvenix.http.request;

/**
 * A request sent with the HTTP PUT method.
 */
public interface HttpPutRequest<Result> extends BaseHttpRequest<Result> {
}
