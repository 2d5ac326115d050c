/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms, which no registry serves
 * here): the point a map is centred on and its zoom level. It can be saved in a Bundle.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This holds no tilt or bearing and has no equals, unlike Google Maps, so two positions with the
 * same values compare unequal here.
 */
public final class CameraPosition implements Parcelable {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(final LatLng target, final float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeDouble(target.latitude);
        dest.writeDouble(target.longitude);
        dest.writeFloat(zoom);
    }

    public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(final Parcel source) {
            final LatLng target = new LatLng(source.readDouble(), source.readDouble());
            return new CameraPosition(target, source.readFloat());
        }

        @Override
        public CameraPosition[] newArray(final int size) {
            return new CameraPosition[size];
        }
    };

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }

    public static final class Builder {

        private LatLng mTarget;
        private float mZoom;

        public Builder target(final LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(final float zoom) {
            mZoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(mTarget, mZoom);
        }
    }
}
