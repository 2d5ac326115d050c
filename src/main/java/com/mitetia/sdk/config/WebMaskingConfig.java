/*
 * Both getters return the live maps, so callers fill and read the config by changing them
 * directly. Nothing is copied or synchronized, and iteration order is unspecified.
 */
package com.mitetia.sdk.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Which parts of web pages are hidden from recordings: selectors to mask and selectors to leave
 * visible, each keyed by name.
 */
public class WebMaskingConfig {

    private final Map<String, String> masked = new HashMap<String, String>();
    private final Map<String, String> unmasked = new HashMap<String, String>();

    public Map<String, String> getMasked() {
        return masked;
    }

    public Map<String, String> getUnmasked() {
        return unmasked;
    }
}
