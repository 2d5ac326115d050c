package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

/**
 * Class to hold values for different types of pages within the wif section of app
 */
public class WhatsInStorePageTypes {

    /**
     * Returns the culminated String to pass into the tracking tool.
     *
     * @param parent The top level object to pass into the tracking tool
     * @param subsection The sections below the base app type and top level
     * @return The culminated String
     */
    public static String getTrackingPageType(String parent, String subsection) {
        StringBuilder builder = new StringBuilder();
        builder.append("whats in store");
        builder.append(": ");
        // parent is appended without a check, so null is written as "null"; only subsection is optional.
        // Example: "deals", "top" gives "whats in store: deals: top".
        builder.append(parent);
        if (StringUtils.isValid(subsection)) {
            builder.append(": ");
            builder.append(subsection);
        }
        return builder.toString();
    }
}
