/*
 * Click listener that starts navigation to one store: on click it derives the store's navigation
 * address and passes it, with the clicked view's context, to IntentHelper.navigateTo.
 */
package com.elvivik.android.adapters;

import android.view.View;

import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.IntentHelper;

public class StoreNavigationClickListener implements View.OnClickListener {
    TargetLocation mStoreData;
    final StoreListAdapter2 storeListAdapter;
    public StoreNavigationClickListener(StoreListAdapter2 storeListAdapter, TargetLocation storeData) {
        this.storeListAdapter = storeListAdapter;
        mStoreData = storeData;
    }

    @Override
    public void onClick(View v) {
        IntentHelper.navigateTo(v.getContext(), StoreCapabilities.getNavigationAddress(mStoreData));
    }
}
