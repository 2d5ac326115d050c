/*
 * Services that StoreListHelper needs from the fragment that owns it: the activity, resources,
 * container visibility changes and showing details for a chosen store.
 */
package com.elvivik.android.fragment.map;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.elvivik.android.data.stores.TargetLocation;

public interface StoresFragmentHost {
    Activity getActivity();

    Resources getResources();

    void showContainer(View view, boolean visible, boolean animate);

    void showStoreDetails(TargetLocation loc);
}
