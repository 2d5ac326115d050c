package com.elvivik.android.fragment;

/**
 * Text sections in item detail fragments
 * 
 */
public enum ItemDetailSection {
    /**
     * Declaration order fixes each ordinal; reordering changes ordinal() and compareTo.
     */
    RETURN_POLICY,
    SPECIAL_OFFERS,
    READ_REVIEWS,
    ITEM_DETAILS,
    FACTS_DISCLAIMER,
    TERMS_AND_CONDITIONS,
    RATING_INFO,
}
