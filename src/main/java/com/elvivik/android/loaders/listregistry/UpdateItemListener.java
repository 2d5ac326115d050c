package com.elvivik.android.loaders.listregistry;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

/**
 *
 * Interface that allows the UpdateItemListCallbacks to give loader results to the intended recipient.
 *
 */
public interface UpdateItemListener {
    /**
     * Called only with a non-null result, and only while the listener is still reachable.
     */
    void onUpdateItemComplete(LoaderResult<LRServiceResponse> line);
}
