/*
 * Immutable holder for a list's id, registry type, title and a my-list flag, all set once in the
 * constructor.
 */
package com.elvivik.android.data.listsandregistries;

import com.elvivik.android.util.StringUtils;

/**
 * Data structure to hold basic List/Registry data.
 */
public class ListRegRecord {
    
    private final String mListId;
    private final ListRegistryType mRegType;
    private final String mRegTitle;
    private final boolean mIsMyList;
    
    public ListRegRecord(String listId, ListRegistryType regType, String regTitle, boolean myList) {
        super();
        mListId = listId;
        mRegType = regType;
        mRegTitle = regTitle;
        mIsMyList = myList;
    }
    
    /**
     * Delegates the blank test to StringUtils.isNotBlank; getListId returns the stored id whatever
     * this answers.
     */
    public boolean hasListId() {
        return StringUtils.isNotBlank(mListId);
    }
    
    public String getListId() {
        return mListId;
    }

    public ListRegistryType getRegType() {
        return mRegType;
    }

    public String getRegTitle() {
        return mRegTitle;
    }
    
    public boolean isMyList() {
        return mIsMyList;
    }
}
