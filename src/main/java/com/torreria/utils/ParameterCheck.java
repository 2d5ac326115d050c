/*
 * Holds a shared argument test for strings.
 */
package com.torreria.utils;

public final class ParameterCheck {

    private ParameterCheck() {
    }

    public static boolean isNullOrEmpty(String value) {
        // Only null and "" count as empty, so whitespace does not.
        return value == null || value.length() == 0;
    }
}
