package com.elvivik.android.loaders.listregistry;

import com.elvivik.android.data.listsandregistries.LRTargetListSummaryResponseData;
import com.elvivik.android.loaders.LoaderResult;

/**
 * Interface to handle when a list summary load is completed.
 */
public interface ListSummaryListener
{
    /**
     * Called only with a non-null result while the listener is still subscribed and reachable.
     */
    public void onListSummaryLoaded(LoaderResult<LRTargetListSummaryResponseData> responseData);
}
