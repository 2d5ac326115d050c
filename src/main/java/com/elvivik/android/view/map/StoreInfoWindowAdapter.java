/*
 * Supplies the contents of a marker's info window. It looks up the TargetLocation mapped to that
 * marker, inflates the store_info_window layout, and fills in the store name, an accessibility
 * description and the capability icons. Because getInfoWindow returns null, the map keeps its
 * default window frame and asks getInfoContents only for the inside. Lookups go through the map
 * passed to the constructor, so each marker must be in it before its window opens.
 */
package com.elvivik.android.view.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.elvivik.android.cart.IconSize;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.map.StoreAvailabilityViews;
import com.elvivik.ui.R;

import java.util.Map;

/**
 * Adapter class for showing an InfoWindow for the TargetLocation bound to a marker.
 */
public class StoreInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final Context mContext;
    private final Map<Marker, TargetLocation> mStores;

    public StoreInfoWindowAdapter(final Context context, final Map<Marker, TargetLocation> stores) {
        mContext = context;
        mStores = stores;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        final TargetLocation store = mStores.get(marker);
        // An unmapped marker throws IllegalStateException rather than showing an empty window, so
        // every marker that uses this adapter needs a store entry.
        if (store == null) {
            throw new IllegalStateException("Could not find store for marker = " + marker);
        }

        // apply the info window view
        final View infoContents = LayoutInflater.from(mContext).inflate(R.layout.store_info_window, null);
        infoContents.setTag(store);

        // apply the store name
        final TextView storeName = (TextView)infoContents.findViewById(R.id.bubbleText);
        storeName.setText(store.getName());

        ///// update content descriptions /////
        final StringBuilder contentDescription = new StringBuilder();
        // The localized name label, a comma and the store name form one string, which describes
        // both the whole window and the name field.
        contentDescription.append(mContext.getString(R.string.stores_content_desc_name)).append(", ")
                .append(store.getName());
        // for the info window
        infoContents.setContentDescription(contentDescription.toString());
        // ... and for the store name in the info window
        storeName.setContentDescription(contentDescription.toString());

        ///// show the capabilities /////
        final LinearLayout storeConcepts = (LinearLayout)infoContents.findViewById(R.id.storeConcepts);
        StoreAvailabilityViews.setCapabilities(storeConcepts, store.getCapabilities(), IconSize.SMALL);

        return infoContents;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        return null;
    }
}
