/*
 * Callback for the create/edit list loader; CreateListLoaderCallbacks calls it only with a
 * non-null result.
 */
package com.elvivik.android.loaders.listregistry;

import com.elvivik.android.data.listsandregistries.LRCreateListResponseData;
import com.elvivik.android.loaders.LoaderResult;

public interface CreateListListener {
    void onCreateListComplete(LoaderResult<LRCreateListResponseData> result);
}
