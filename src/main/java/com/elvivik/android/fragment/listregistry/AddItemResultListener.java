/*
 * Handles the result of the add-item loader for the detail fragment. A result with no exception, a
 * response, and a status other than IN_PROGRESS counts as success: it shows a toast and reloads
 * the list details. Any other result shows a failure toast, shows the add button again and shows
 * the list. Either way the add-item loader is destroyed afterward.
 */
package com.elvivik.android.fragment.listregistry;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.data.listsandregistries.LRStatusCode;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.listregistry.AddListItemListener;
import com.elvivik.android.loaders.listregistry.AddListItemLoaderCallbacks;
import com.elvivik.ui.R;

class AddItemResultListener implements AddListItemListener {
    final ListRegListDetailFragment mFragment;

    AddItemResultListener(ListRegListDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onAddItemComplete(LoaderResult<LRServiceResponse> result) {
        FragmentActivity activity = mFragment.getActivity();
        LRServiceResponse response = result.getData();
        // A response still marked IN_PROGRESS is treated as a failure, the same as an exception or
        // a missing response.
        if (result.getException() == null && response != null && response.getStatus() != LRStatusCode.IN_PROGRESS) {
            Toast.makeText(activity, R.string.list_reg_add_to_list_success, Toast.LENGTH_LONG).show();
            mFragment.restartDetailLoader(true);
        } else {
            Toast.makeText(activity, R.string.list_reg_add_to_list_failure, Toast.LENGTH_LONG).show();
            mFragment.mHeaderManager.setAddButtonVisibility(View.VISIBLE);
            mFragment.setListShown(true);
        }
        AddListItemLoaderCallbacks.destroyLoader(mFragment.getLoaderManager());
    }
}
