/*
 * Destroys the finished item-update loader and always reloads the list details, whatever the
 * result holds, so the screen is refreshed after every update, successful or not.
 */
package com.elvivik.android.fragment.listregistry;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.listregistry.UpdateItemListCallbacks;
import com.elvivik.android.loaders.listregistry.UpdateItemListener;

class ItemUpdateSuccessListener implements UpdateItemListener {
    final ListRegListDetailFragment mFragment;

    ItemUpdateSuccessListener(ListRegListDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onUpdateItemComplete(LoaderResult<LRServiceResponse> result) {
        UpdateItemListCallbacks.destroyLoader(mFragment.getLoaderManager());
        mFragment.restartDetailLoader(true);
    }
}
