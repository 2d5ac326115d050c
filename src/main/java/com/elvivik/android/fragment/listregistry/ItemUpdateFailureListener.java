package com.elvivik.android.fragment.listregistry;

import android.widget.Toast;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.data.listsandregistries.LRStatusCode;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.listregistry.UpdateItemListCallbacks;
import com.elvivik.android.loaders.listregistry.UpdateItemListener;
import com.elvivik.ui.R;

class ItemUpdateFailureListener implements UpdateItemListener {
    final /* synthetic */ ListRegListDetailFragment this$0;

    ItemUpdateFailureListener(ListRegListDetailFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onUpdateItemComplete(LoaderResult<LRServiceResponse> result) {
        // The loader is destroyed first, whatever the outcome.
        UpdateItemListCallbacks.destroyLoader(this.this$0.getLoaderManager());
        LRServiceResponse response = result.getData();
        // Acts only on failure: an exception, no response, a nonzero error code or a status still
        // IN_PROGRESS. Success does nothing here.
        if (result.getException() != null || response == null || response.getErrorCode() != 0 || response.getStatus() == LRStatusCode.IN_PROGRESS) {
            Toast.makeText(this.this$0.getActivity(), R.string.list_reg_edit_list_failed, 0).show();
            // Hides the list while it reloads.
            this.this$0.setListShown(false);
            this.this$0.restartDetailLoader(true);
        }
    }
}
