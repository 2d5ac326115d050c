package com.elvivik.android.loaders.listregistry;

import com.elvivik.android.ResultStatus;
import com.elvivik.android.data.listsandregistries.LRListDetailResponseData;
import com.elvivik.android.loaders.LoaderResult;

/**
 * The listener for the List detail loader.
 */
public interface ListDetailListener {

    /**
     * The callback when the list detail is loaded.
     * @param result -the {@link LoaderResult} of the list detail.
     * @return a status of how to handle the results.
     */
    ResultStatus onListDetailLoaded(LoaderResult<LRListDetailResponseData> result);
}
