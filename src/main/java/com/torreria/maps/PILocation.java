/*
 * Parcelable value of a map point: pixel coordinates that may be null, a zone uuid and an optional
 * ancestry list. Equality and hashing use only x, y and zone, so two points that differ only in
 * ancestry are equal.
 */
package com.torreria.maps;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.torreria.products.Ancestor;

import java.util.ArrayList;
import java.util.List;

/**
 * A point on a zone's map, in the zone image's pixels, with where it sits in the store (aisle,
 * department) when known.
 */
public class PILocation implements Parcelable {

    public final Integer x;
    public final Integer y;
    /**
     * UUID of the zone the point is on.
     */
    public final String zone;
    public final List<Ancestor> ancestry;

    PILocation(Integer x, Integer y, String zone, List<Ancestor> ancestry) {
        this.x = x;
        this.y = y;
        this.zone = zone;
        this.ancestry = ancestry;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: x, y, zone, then ancestry. Changing
     * the order on one side without the other breaks the read.
     */
    private PILocation(Parcel in) {
        x = (Integer) in.readValue(Integer.class.getClassLoader());
        y = (Integer) in.readValue(Integer.class.getClassLoader());
        zone = in.readString();
        ancestry = in.createTypedArrayList(Ancestor.CREATOR);
    }

    /**
     * The point in map (zone image) pixels.
     */
    public PointF getMapPoint() {
        // A missing coordinate becomes 0, so a point with no x and no y maps to 0,0.
        return new PointF(x == null ? 0 : x, y == null ? 0 : y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PILocation)) {
            return false;
        }
        final PILocation other = (PILocation) o;
        return same(x, other.x) && same(y, other.y) && same(zone, other.zone);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares. For example, x 1, y 2 and no zone
        // give (31 * 1 + 2) * 31 = 1023.
        int result = x != null ? x.hashCode() : 0;
        result = 31 * result + (y != null ? y.hashCode() : 0);
        return 31 * result + (zone != null ? zone.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(x);
        dest.writeValue(y);
        dest.writeString(zone);
        // A null ancestry is written as an empty list, so it reads back as an empty list rather
        // than null.
        dest.writeTypedList(ancestry == null ? new ArrayList<Ancestor>() : ancestry);
    }

    public static final Parcelable.Creator<PILocation> CREATOR = new Parcelable.Creator<PILocation>() {
        @Override
        public PILocation createFromParcel(Parcel source) {
            return new PILocation(source);
        }

        @Override
        public PILocation[] newArray(int size) {
            return new PILocation[size];
        }
    };
}
