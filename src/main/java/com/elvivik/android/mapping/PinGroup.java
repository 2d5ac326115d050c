package com.elvivik.android.mapping;

import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapOverlayItem;

import java.util.ArrayList;

/**
 * Product positions that share one map location. x and y are copied from the location when the
 * group is created.
 */
public class PinGroup extends ArrayList<Integer> {

    /**
     * Stands in for a missing coordinate, so every group without a location gets the same key.
     */
    public static final int NULL_LOCATION = Integer.MAX_VALUE - 1;

    /**
     * The point inside location, not the pixel position.
     */
    public final PILocation location;

    public final int x;

    public final int y;

    /**
     * Overlay Item that shows the pin for this group.
     */
    public PIMapOverlayItem overlayItem;

    public PinGroup(final PILocation location) {
        super(1);

        this.location = location;

        if (location == null || location.x == null || location.y == null) {
            x = NULL_LOCATION;
            y = NULL_LOCATION;
        } else {
            x = location.x;
            y = location.y;
        }
    }

    public boolean isSameLocationAs(final int x, final int y) {
        return this.x == x && this.y == y;
    }

    public static Long createKey(final int x, final int y) {
        // Don't do the nullity check, as it should be done against a PILocation.
        long bits = x;

        // x fills the upper 32 bits. Keys order by x, then y, only while y is non-negative,
        // because a negative y sign-extends over x.
        return (bits << 32) | y;
    }

    public static Long createKey(final PILocation location) {
        Long key = null;

        // Returns null when either coordinate is missing.
        if (location.x != null && location.y != null) {
            key = createKey(location.x, location.y);
        }

        return key;
    }

}
