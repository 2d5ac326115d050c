/*
 * Implements MyStoreSetter for one activity by handing the store, the activity and its support
 * loader manager to StoreManager.setMyStore and returning that call's result unchanged.
 */
package com.elvivik.android.activity.host;

import android.support.v4.app.FragmentActivity;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.StoreManager;

public class StoreManagerImpl implements MyStoreSetter {

    private final FragmentActivity mFragmentActivity;

    public StoreManagerImpl(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    @Override
    public boolean setMyStore(TargetLocation store) {
        return StoreManager.setMyStore(mFragmentActivity, store, mFragmentActivity.getSupportLoaderManager());
    }
}
