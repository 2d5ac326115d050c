/*
 * Base for record segments that provides escaping of the record's delimiter characters plus shared
 * version constants.
 */
package com.elnetec.uem.core;

public class SegmentBase {
    protected final String SNONE_NUL = "";

    protected final String SNONE_EXC = "";

    /**
     * Common data segment version = "0"
     */
    protected final String COMMON_SEGMENT_VERSION = "0";

    /**
     * Basic segment version = "0"
     */
    protected final String BASIC_SEGMENT_VERSION = "0";

    /**
     * Custom segment version = "0"
     */
    protected final String CUSTOM_SEGMENT_VERSION = "0";

    /**
     * Verbose segment version = "0"
     */
    protected final String VERBOSE_SEGMENT_VERSION = "0";

    /**
     * Replaces each delimiter in turn, e.g. "a|b:c" becomes "a#$#b$*$c"; no replacement text holds
     * a later delimiter, so order is harmless; null is returned unchanged.
     */
    protected static String filter(String s) {
        if (s != null) {
            s = s.replace("|", "#$#");
            s = s.replace(":", "$*$");
            s = s.replace("{", "@#@");
            s = s.replace("}", "*@*");
            s = s.replace("&", "!*!");
        }
        return s;
    }
}
