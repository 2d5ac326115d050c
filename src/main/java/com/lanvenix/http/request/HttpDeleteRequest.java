package com.lanvenix.http.request;

/**
 * A request sent with the HTTP DELETE method.
 */
public interface HttpDeleteRequest<Result> extends BaseHttpRequest<Result> {
}
