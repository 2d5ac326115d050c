/*
 * Gson-style body whose data list is serialized as the JSON data array.
 */
package com.torreria.net.requestor;

import java.util.List;

/**
 * Body of every analytics POST: {"data":[...]}.
 */
public class AnalyticsJSONPOSTRequest {
    public List<?> data;
}
