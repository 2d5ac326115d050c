/*
 * Attaches a StoreMapFragment2 as a child of a host fragment and forwards store updates to it.
 * onCreateView must run before updateLocationTearDrop, and onDestroyView drops the reference.
 */
package com.elvivik.android.fragment.map;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class StoreMapHelper {

    private final Fragment mFragment;
    private StoreMapFragment2 mMapFragment;

    public StoreMapHelper(Fragment fragment) {
        mFragment = fragment;
    }

    public void onCreateView(ViewGroup rootView) {
        // On versions before Jelly Bean, a transparent region is requested for the view that
        // ViewUtils.getParentView returns for the map container.
        if (!VersionUtils.hasJellyBean()) {
            rootView.requestTransparentRegion(ViewUtils.getParentView(rootView.findViewById
                    (R.id.mapview)));
        }
        // The child fragment manager is used, so the map fragment belongs to the host fragment. An
        // existing map fragment in R.id.mapview is reused.
        mMapFragment =
                StoreMapFragment2.addIfNecessary(mFragment.getChildFragmentManager(), R.id.mapview);
    }

    public void onDestroyView() {
        mMapFragment = null;
    }

    /**
     * Requires onCreateView to have run, and onDestroyView not to have run since. Otherwise
     * mMapFragment is null.
     */
    void updateLocationTearDrop(TargetLocation location) {
        mMapFragment.updateLocationTearDrop(location);
    }
}
