/*
 * Summary response for a list creation that also gives the new list's id.
 */
package com.elvivik.android.data.listsandregistries;

public interface LRCreateListResponseData extends LRTargetListSummaryResponseData {
    
    public String getCreatedListId();
}
