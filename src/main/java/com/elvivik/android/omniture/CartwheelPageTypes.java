package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

/**
 * Class to hold values for different types of pages within the cartwheel section of app
 */
public class CartwheelPageTypes {

    /**
     * Gives "whats in store: cartwheel", plus ": <subsection>" when subsection passes isValid. Example: "x"
     * gives "whats in store: cartwheel: x".
     */
    public static String getTrackingPageType(String subsection) {
        StringBuilder builder = new StringBuilder();
        builder.append("whats in store");
        builder.append(": ");
        builder.append("cartwheel");
        if (StringUtils.isValid(subsection)) {
            builder.append(": ");
            builder.append(subsection);
        }
        return builder.toString();
    }
}
