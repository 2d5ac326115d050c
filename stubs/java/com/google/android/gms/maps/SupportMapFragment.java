/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms, which no registry serves
 * here): a support fragment whose view is a map. getMap() is null until the view is made.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        mMap = new GoogleMap(getActivity());
        return mMap.getView();
    }

    @Override
    public void onDestroy() {
        if (mMap != null) {
            mMap.stopAnimation();
        }
        mMap = null;
        super.onDestroy();
    }

    public GoogleMap getMap() {
        return mMap;
    }
}
