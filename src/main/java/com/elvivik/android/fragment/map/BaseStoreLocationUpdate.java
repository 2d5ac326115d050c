/*
 * Applies a current-location result to a FiatsStoreFragment when run. A non-null fix is cached in
 * LastLocationCache. If the fragment was fixing or searching by my location, or has no stores, the
 * flags are reset, the slider progress is hidden and the map is animated to the fix. A null fix
 * shows the failure message.
 */
package com.elvivik.android.fragment.map;

import android.location.Location;
import android.view.View;

import com.elvivik.android.location.LastLocationCache;
import com.elvivik.android.util.CollectionUtils;

class BaseStoreLocationUpdate implements Runnable{
    final FiatsStoreFragment fragment;
    Location mLocation;

    public BaseStoreLocationUpdate(FiatsStoreFragment fragment, Location location) {
        this.fragment = fragment;
        mLocation = location;
    }

    @Override
    public void run() {
        if (mLocation != null) {
            LastLocationCache.INSTANCE.setLastLocation(mLocation);

            if (fragment.mIsFixingMyLocation || fragment.mIsMyLocationSearch
                    || CollectionUtils.isEmpty(fragment.mStoreList)) {
                if (fragment.mIsFixingMyLocation) {
                    fragment.mIsFixingMyLocation = false;
                }

                if (fragment.mIsMyLocationSearch) {
                    fragment.mIsMyLocationSearch = false;
                }
                fragment.mSliderHandleProgress.setVisibility(View.GONE);
                fragment.mMapHelper.animateTo(mLocation, true);
            }
        } else {
            fragment.showUnableToObtainLocation();
        }

        // Reached on both branches, so the location task is cancelled with or without a fix.
        fragment.cancelGetCurrentLocationTask();
    }
}
