/*
 * Service response that carries TargetListData summaries alongside its status.
 */
package com.elvivik.android.data.listsandregistries;

import java.util.List;

public interface LRTargetListSummaryResponseData extends LRServiceResponse {
    
    public List<TargetListData> getTargetLists();
}
