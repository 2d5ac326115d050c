/*
 * Holds suggested names in data; getItems returns that list, or a new empty one when it is absent.
 */
package com.torreria.json;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete answer: the suggested names.
 */
public class ResponseSuggestions extends JSONResponse {

    public ArrayList<String> data;

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public List<?> getItems() {
        return data != null ? data : new ArrayList<String>();
    }
}
