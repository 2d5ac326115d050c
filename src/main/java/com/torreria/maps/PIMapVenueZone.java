/*
 * Immutable description of one zone that converts a latitude and longitude into a pixel of the
 * zone's map. It does this by linear interpolation between the corner positions.
 */
package com.torreria.maps;

/**
 * One zone (floor) of a venue: its map size in pixels, scale, and the geographic position of its
 * corners (point 1 top left, 2 top right, 3 bottom right, 4 bottom left).
 */
public class PIMapVenueZone {

    private final String mZoneUUID;
    private final int mZoneIndex;
    private final String mName;
    private final int mWidth;
    private final int mHeight;
    private final double mFeetPerPixelX;
    private final double mFeetPerPixelY;
    /**
     * Indexes 0 to 3 hold points 1 to 4, so each array needs at least four entries; the
     * constructor keeps the arrays it is given.
     */
    private final double[] mCornerLatitudes;
    private final double[] mCornerLongitudes;

    public PIMapVenueZone(String zoneUUID, int zoneIndex, String name, int width, int height,
            double feetPerPixelX, double feetPerPixelY, double[] cornerLatitudes, double[] cornerLongitudes) {
        mZoneUUID = zoneUUID;
        mZoneIndex = zoneIndex;
        mName = name;
        mWidth = width;
        mHeight = height;
        mFeetPerPixelX = feetPerPixelX;
        mFeetPerPixelY = feetPerPixelY;
        mCornerLatitudes = cornerLatitudes;
        mCornerLongitudes = cornerLongitudes;
    }

    public String getZoneUUID() {
        return mZoneUUID;
    }

    public int getZoneIndex() {
        return mZoneIndex;
    }

    public String getName() {
        return mName;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public double getFeetPerPixelX() {
        return mFeetPerPixelX;
    }

    public double getFeetPerPixelY() {
        return mFeetPerPixelY;
    }

    /**
     * Map pixel of a geographic position: its share along the top edge (point 1 to 2) and down the
     * left edge (point 1 to 4).
     */
    public PILocation locationOf(double latitude, double longitude) {
        final double lngSpan = mCornerLongitudes[1] - mCornerLongitudes[0];
        final double latSpan = mCornerLatitudes[3] - mCornerLatitudes[0];
        // A zero span yields share 0 instead of dividing by zero. For example, corner longitudes
        // 10 and 20 on a 1000-pixel-wide map put longitude 12.5 at x = 250. Positions outside the
        // corners are not clamped, so they give negative pixels or pixels past the width or
        // height.
        final double fx = lngSpan == 0 ? 0 : (longitude - mCornerLongitudes[0]) / lngSpan;
        final double fy = latSpan == 0 ? 0 : (latitude - mCornerLatitudes[0]) / latSpan;
        return new PILocation((int) Math.round(fx * mWidth), (int) Math.round(fy * mHeight), mZoneUUID, null);
    }
}
