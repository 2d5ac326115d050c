/*
 * Recipient roles, each tied to a two-letter key.
 */
package com.elvivik.android.data.listsandregistries;

public enum LRRoleType {
    Bride("BR"),
    Groom("GR"),
    Partner("PA"),
    Mother("MT"),
    Father("FT"),
    Parent("PG"),
    Baby("BB");
    
    private final String mKey;
    
    private LRRoleType(String key) {
        mKey = key;
    }
    
    public String getKey() {
        return mKey;
    }
    
    /**
     * Linear scan like LRGenderType.getByKey, but an unmatched or null key returns null rather
     * than a default, so callers must check the result before use.
     */
    public static LRRoleType getByKey(String key) {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].getKey().equals(key)) {
                return values()[i];
            }
        }
        
        return null;
    }
}
