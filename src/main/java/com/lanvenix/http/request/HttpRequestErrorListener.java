/*
 * Has one overload per transport, so the listener can read the rejected status and body from the
 * connection object its request used: an HttpURLConnection or an Apache HttpResponse.
 */
package com.lanvenix.http.request;

import com.lanvenix.http.apache.ApacheHttpRequest;
import com.lanvenix.http.javanet.JavaNetHttpRequest;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

/**
 * Called when a request gets a status code that is not among its valid ones. The listener decides
 * the result alone and may set an error on the request.
 */
public interface HttpRequestErrorListener<T> {

    T onHandleBadResponseCode(JavaNetHttpRequest<T> request, HttpURLConnection connection);

    T onHandleBadResponseCode(ApacheHttpRequest<T> request, HttpResponse response);
}
