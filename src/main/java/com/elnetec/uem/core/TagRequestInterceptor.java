/*
 * Apache HTTP interceptor that adds UemApi's tag header to each non-null request; the tag is empty
 * when UEM is inactive.
 */
package com.elnetec.uem.core;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class TagRequestInterceptor implements HttpRequestInterceptor {
    public void process(HttpRequest req, HttpContext context) {
        if (req != null) {
            req.addHeader(UemApi.getRequestTagHeader(), UemApi.getRequestTag());
        }
    }
}
