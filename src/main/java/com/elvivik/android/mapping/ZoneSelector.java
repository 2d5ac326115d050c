/*
 * Shows one equal-width button per zone of the venue and highlights the one whose zone index
 * equals the current zone. Each button carries its zone index as its tag, and a tap only forwards
 * that index to the map controller. The highlight moves only when setCurrentZone is called, not on
 * the tap itself.
 */
package com.elvivik.android.mapping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torreria.android.api.PIMapVenue;
import com.torreria.maps.PIMapVenueZone;

import java.util.List;

/**
 * A row of buttons, one per zone of the venue; a tap shows that zone on the map. The current
 * zone's button is shown selected.
 */
public class ZoneSelector extends LinearLayout implements View.OnClickListener {

    private BaseMapController mMapViewsManager;
    private PIMapVenue mVenue;
    /**
     * -1 matches no button's tag, so no button is selected until a zone is set.
     */
    private int mCurrentZone = -1;

    public ZoneSelector(Context context) {
        this(context, null);
    }

    public ZoneSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMapViewsManager(final BaseMapController mapViewsManager) {
        mMapViewsManager = mapViewsManager;
    }

    public void setVenue(final PIMapVenue venue) {
        // The same venue instance keeps its buttons, so the selection is not lost to a rebuild.
        if (venue == mVenue) {
            return;
        }
        mVenue = venue;
        removeAllViews();
        if (venue == null) {
            return;
        }
        final List<PIMapVenueZone> zones = venue.getZones();
        for (final PIMapVenueZone zone : zones) {
            final Button button = new Button(getContext());
            // Unnamed zones are labelled by index plus one. For example, index 0 shows "1".
            button.setText(zone.getName() != null ? zone.getName() : String.valueOf(zone.getZoneIndex() + 1));
            button.setTag(zone.getZoneIndex());
            button.setOnClickListener(this);
            // Width 0 with weight 1 splits the row equally among all buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        updateSelection();
    }

    public void setCurrentZone(final int zoneIndex) {
        mCurrentZone = zoneIndex;
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Boxing the current zone lets equals compare it with the Integer tag. A child whose
            // tag is not an equal Integer ends up unselected.
            child.setSelected(Integer.valueOf(mCurrentZone).equals(child.getTag()));
        }
    }

    @Override
    public void onClick(final View v) {
        if (mMapViewsManager != null && v.getTag() instanceof Integer) {
            // Taps without a controller set, or on a view whose tag is not an Integer, are
            // ignored.
            mMapViewsManager.setCurrentZone((Integer) v.getTag());
        }
    }
}
