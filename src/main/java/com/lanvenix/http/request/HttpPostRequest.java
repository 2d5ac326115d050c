package com.lanvenix.http.request;

/**
 * A request sent with the HTTP POST method.
 */
public interface HttpPostRequest<Result> extends BaseHttpRequest<Result> {
}
