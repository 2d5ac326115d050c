/*
 * Sends a GET to one endpoint and turns the answer into a typed list. fetch() asks the URL builder
 * for a fresh connection, reads the body through IOUtils and passes it to the parser. It keeps the
 * last parsed response and the request's start time and duration in public fields that callers can
 * read. Nothing is synchronized, so one instance serves one request at a time.
 */
package com.torreria.net.requestor;

import com.torreria.json.JSONResponse;
import com.torreria.net.url.URLBuilder;
import com.torreria.utils.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Talks to one endpoint: U builds its URL, the parser reads its answers.
 */
public class WebserviceRequestor<U extends URLBuilder, T> {

    public final U URL;
    protected final JSONResponse parser;
    /**
     * This is replaced on every successful parse and left unchanged when a request fails.
     */
    protected JSONResponse response;

    public long lastNetworkDate;
    public long lastNetworkDuration;
    public String lastPostBody;

    public WebserviceRequestor(U url, JSONResponse parser) {
        this.URL = url;
        this.parser = parser;
    }

    /**
     * The cast is not checked. The parser's items must really be T, or the caller fails later when
     * it reads an element.
     */
    @SuppressWarnings("unchecked")
    protected List<T> parseResponse(String json) {
        response = parser.parse(json);
        return (List<T>) response.getItems();
    }

    /**
     * The last answer parsed, or null before the first.
     */
    public JSONResponse getResponse() {
        return response;
    }

    /**
     * The start time is set before connecting, and the duration is set in the finally block. A
     * failed request therefore still records both, and the connection is always released.
     */
    protected List<T> fetch() throws IOException {
        lastNetworkDate = System.currentTimeMillis();
        final HttpURLConnection connection = URL.openConnection();
        try {
            return parseResponse(IOUtils.executeHttpRequest(connection, "GET"));
        } finally {
            connection.disconnect();
            lastNetworkDuration = System.currentTimeMillis() - lastNetworkDate;
        }
    }
}
