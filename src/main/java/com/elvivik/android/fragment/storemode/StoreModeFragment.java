/*
 * Base fragment that, while resumed, listens on the local broadcast manager for store mode state
 * changes. It passes each broadcast's store location to subclasses through onStoreChanged. Because
 * registration happens in onResume and removal in onPause, a paused fragment misses changes made
 * in the meantime.
 */
package com.elvivik.android.fragment.storemode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.wis.StoreModeController;

public abstract class StoreModeFragment extends BaseFragment {
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if (StoreModeController.ACTION_STORE_MODE_STATE_CHANGED.equals(action)) {
                // If the extra is absent, the location is null and is passed on as null.
                final TargetLocation location = intent
                        .getParcelableExtra(StoreModeController.EXTRA_TARGET_LOCATION);
                onStoreChanged(location);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
                StoreModeController.STORE_MODE_STATE_CHANGED_FILTER);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the same receiver instance registered in onResume, so no callbacks arrive while
        // paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * Hook for subclasses to respond to store location changes.
     * 
     * @param location
     */
    protected abstract void onStoreChanged(TargetLocation location);
}
