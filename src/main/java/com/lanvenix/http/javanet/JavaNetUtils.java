/*
 * Builds form-encoded strings from name/value pairs, URL-encoding every name and value with the
 * given charset name. The default charset is ISO-8859-1.
 */
package com.lanvenix.http.javanet;

import com.lanvenix.http.HttpUtil;
import com.lanvenix.http.NameValuePair;

import java.util.List;

public final class JavaNetUtils {
    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";
    
    
    public static String format(final List<NameValuePair> parameters) {
        return format(parameters, "ISO-8859-1");
    }
    
    
    public static String format(final List<NameValuePair> parameters, final String encoding) {
        final StringBuilder result = new StringBuilder();
        // An empty list yields an empty result. The list itself must not be null.
        for (final NameValuePair parameter : parameters) {
            final String encodedName = HttpUtil.urlEncode(parameter.getName(), encoding);
            final String value = parameter.getValue();
            // A null value becomes an empty string, so the name still appears as "name=".
            final String encodedValue = value != null ? HttpUtil.urlEncode(value, encoding) : "";
            // The separator goes before every pair except the first. For example,
            // [(q,cat),(n,null)] gives q=cat&n=.
            if (result.length() > 0) {
                result.append(PARAMETER_SEPARATOR);
            }
            result.append(encodedName);
            result.append(NAME_VALUE_SEPARATOR);
            result.append(encodedValue);
        }
        return result.toString();
    }
}
