package com.elvivik.android.loaders.listregistry;

import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.loaders.LoaderResult;

/**
 * Listens for list or registry states loaded.
 *
 *
 */
public interface StatesListener {

    /**
     * Called when list or registry states are loaded.
     *
     * @param result  -  the {@link LoaderResult} containing the states.
     */
    public void onStatesLoaded(LoaderResult<LRStatesResponseData> result);

}
