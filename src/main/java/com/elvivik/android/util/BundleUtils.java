/*
 * Renders a Bundle's entries as readable text for logging, and fetches a string argument that must
 * be present, throwing when it is absent.
 */
package com.elvivik.android.util;

import android.os.Bundle;

public final class BundleUtils {
    private BundleUtils() {
        // utility class:
    }

    public static String toString(Bundle bundle) {
        // A null bundle gives null, while an empty bundle gives "[]".
        if (bundle == null) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        sb.append("[");

        boolean isFirstElement = true;
        for (String key : bundle.keySet()) {
            if (!isFirstElement) {
                sb.append(" ");
            }
            isFirstElement = false;
            // Entries follow keySet iteration order, so keys a=1 and b=x render as "[{a=>1}
            // {b=>x}]".
            sb.append("{").append(key).append("=>").append(bundle.get(key)).append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns the required string or crashes
     * 
     * @throws IllegalArgumentException if required string is missing
     * @return The required string
     */
    public static String getRequiredString(Bundle argumentsBundle, String argumentsKey) {
        final String stringArgument = argumentsBundle.getString(argumentsKey);
        // A missing key and a key mapped to null both reach this throw.
        if (stringArgument == null) {
            throw new IllegalArgumentException(
                    String.format("The argument with key %s cannot be null", argumentsKey));
        }
        return stringArgument;
    }
}
