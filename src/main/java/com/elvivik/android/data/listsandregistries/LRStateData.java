/*
 * A state or province with a code, name and country, plus a comparator for sorting them by name.
 */
package com.elvivik.android.data.listsandregistries;

import java.util.Comparator;

public interface LRStateData {

    public static final String US_KEY = "US";
    
    Comparator<LRStateData> COMPARE_BY_NAME = new Comparator<LRStateData>() {
        @Override
        public int compare(LRStateData lhs, LRStateData rhs) {
            String lcountry = lhs.getCountry();
            String rcountry = rhs.getCountry();
            if (!lcountry.equalsIgnoreCase(rcountry)) { // not same country
                // if US is one of 'em, it goes first
                if (US_KEY.equalsIgnoreCase(lcountry)) {
                    return -1;
                } else if (US_KEY.equalsIgnoreCase(rcountry)) {
                    return 1;
                }
            }
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };

    public String getCode();
    
    public String getName();
    
    public String getCountry();
}
