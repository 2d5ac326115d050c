/*
 * Three list kinds. Each bundles an event type code, a recipient type string, and Android resource
 * ids for title text, icon, content description and a list suffix. getByEventType maps a code back
 * to its kind. TargetListData's date comparators test against OTHER's code to pick which Date of a
 * list to compare.
 */
package com.elvivik.android.data.listsandregistries;

import com.elvivik.ui.R;

/**
 * Enumeration of list/registry types.
 */
public enum ListRegistryType {

    /**
     * OTHER stores -1 as its suffix, not a resource id, so callers must check getListSuffix for -1
     * before using it as a string resource.
     */
    OTHER       ("OT", "ForMyself", R.string.list_reg_target_lists, R.drawable.target_lists,
            R.string.list_reg_target_lists_content_desc, -1),
    WEDDING     ("WD", "ForWedding", R.string.list_reg_wedding_reg, R.drawable.target_wedding,
            R.string.list_reg_wedding_reg_content_desc, R.string.list_reg_wedding_suffix),
    BABY        ("BB", "ForBaby", R.string.list_reg_baby_reg, R.drawable.target_baby,
            R.string.list_reg_baby_reg_content_desc, R.string.list_reg_baby_suffix);
    
    private final String mEventType;
    private final String mRecipientType;
    private final int mTitleTextResourceId;
    private final int mTitleImageResourceId;
    private final int mContentDescResourceId;
    /**
     * Resource id of a suffix string, or -1 when a kind has none.
     */
    private final int mListSuffix;
    
    /**
     * Exact, case-sensitive match on the event type code. An unmatched or null code falls back to
     * OTHER; for example, "wd" returns OTHER, not WEDDING.
     */
    public static ListRegistryType getByEventType(String eventType) {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].getEventType().equals(eventType)) {
                return values()[i];
            }
        }
        return OTHER;
    }

    private ListRegistryType(String eventType, String recipientType, 
            int titleTextResId, int titleImageResId, int contentDescResId, int listSuffix) {
        mEventType = eventType;
        mRecipientType = recipientType;
        mTitleTextResourceId = titleTextResId;
        mTitleImageResourceId = titleImageResId;
        mContentDescResourceId = contentDescResId;
        mListSuffix = listSuffix;
    }
    
    public String getEventType() {
        return mEventType;
    }
    
    public String getRecipientType() {
        return mRecipientType;
    }
    
    public int getTitleTextResourceId() {
        return mTitleTextResourceId;
    }
    
    public int getTitleImageResourceId() {
        return mTitleImageResourceId;
    }

    public int getContentDescResourceId() {
        return mContentDescResourceId;
    }
    
    public int getListSuffix() {
        return mListSuffix;
    }
}
