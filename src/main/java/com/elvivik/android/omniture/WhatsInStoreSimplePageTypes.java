package com.elvivik.android.omniture;

/**
 * For wif page type where only one value is passed into tracking tool
 */
public class WhatsInStoreSimplePageTypes {

    /**
     * Returns the culminated String to pass into the tracking tool.
     *
     * @param parent The top level object to pass into the tracking tool
     * @return The culminated String
     */
    public static String getTrackingPageType(String parent) {
        // Gives "whats in store: <parent>" with no optional section; a null parent is written as
        // "null".
        StringBuilder builder = new StringBuilder();
        builder.append("whats in store");
        builder.append(": ");
        builder.append(parent);
        return builder.toString();
    }
}
