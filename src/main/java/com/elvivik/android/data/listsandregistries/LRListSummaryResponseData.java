/*
 * Service response that carries summaries for a set of lists alongside its status.
 */
package com.elvivik.android.data.listsandregistries;

import java.util.List;

public interface LRListSummaryResponseData extends LRServiceResponse {
    
    public List<LRListData> getLists();
}
