/*
 * Base for parsed server answers, empty by default. parse builds an instance of the receiver's
 * runtime class, so new ResponseSuggestions().parse(json) returns a ResponseSuggestions.
 */
package com.torreria.json;

import com.torreria.utils.IOUtils;

import java.util.Collections;
import java.util.List;

/**
 * Base of the server's JSON answers. A response parses a body into a new instance of its own
 * class.
 */
public class JSONResponse {

    public Object getData() {
        return null;
    }

    /**
     * The records the answer carries.
     */
    public List<?> getItems() {
        return Collections.emptyList();
    }

    public JSONResponse parse(String json) {
        return IOUtils.GSON.fromJson(json, getClass());
    }
}
