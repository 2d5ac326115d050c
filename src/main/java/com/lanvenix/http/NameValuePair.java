/*
 * Read-only access to one pair; nothing here sets the name or the value.
 */
package com.lanvenix.http;

/**
 * A name and value pair, used for request headers, query parameters and form parameters.
 */
public interface NameValuePair {

    String getName();

    String getValue();
}
