/*
 * Stand-in for Google Maps' Marker (com.google.android.gms, which no registry serves here): a
 * marker on a map, made by GoogleMap.addMarker. Showing its info window asks the map it is on.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * The map a marker is on, which draws its info window.
     */
    public interface Host {

        void showInfoWindow(Marker marker);
    }

    private final Host mHost;
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final BitmapDescriptor mIcon;

    public Marker(final MarkerOptions options, final Host host) {
        mHost = host;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mSnippet = options.mSnippet;
        mIcon = options.mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void showInfoWindow() {
        mHost.showInfoWindow(this);
    }
}
