/*
 * Handles the result of an item-update loader. It destroys that loader first, then, if the update
 * failed, shows a toast, hides the list and reloads the list details so the screen matches the
 * server again. A successful result needs nothing further here.
 */
package com.elvivik.android.fragment.listregistry;

import android.widget.Toast;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.data.listsandregistries.LRStatusCode;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.listregistry.UpdateItemListCallbacks;
import com.elvivik.android.loaders.listregistry.UpdateItemListener;
import com.elvivik.ui.R;

class ItemUpdateFailureListener implements UpdateItemListener {
    final ListRegListDetailFragment mFragment;

    ItemUpdateFailureListener(ListRegListDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onUpdateItemComplete(LoaderResult<LRServiceResponse> result) {
        UpdateItemListCallbacks.destroyLoader(mFragment.getLoaderManager());
        LRServiceResponse response = result.getData();
        // Any exception, a missing response, a non-zero error code or a status still IN_PROGRESS
        // counts as a failure.
        if (result.getException() != null || response == null || response.getErrorCode() != 0 || response.getStatus() == LRStatusCode.IN_PROGRESS) {
            Toast.makeText(mFragment.getActivity(), R.string.list_reg_edit_list_failed, Toast.LENGTH_SHORT).show();
            mFragment.setListShown(false);
            mFragment.restartDetailLoader(true);
        }
    }
}
