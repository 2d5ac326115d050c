/*
 * Gender values, each tied to a one-letter key; getByKey maps a key back to its constant.
 */
package com.elvivik.android.data.listsandregistries;

public enum LRGenderType {
    unknown("U"),
    male("M"),
    female("F"),
    multiple("X");
    
    private final String mKey;
    
    private LRGenderType(String key) {
        mKey = key;
    }
    
    public String getKey() {
        return mKey;
    }
    
    /**
     * Linear scan over values(); a key with no match, including null, returns unknown instead of
     * throwing.
     */
    public static LRGenderType getByKey(String key) {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].getKey().equals(key)) {
                return values()[i];
            }
        }
        
        return unknown;
    }
}
