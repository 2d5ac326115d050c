/*
 * Callback for the add-item loader; AddListItemLoaderCallbacks calls it only with a non-null
 * result.
 */
package com.elvivik.android.loaders.listregistry;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

public interface AddListItemListener {
    void onAddItemComplete(LoaderResult<LRServiceResponse> result);
}
