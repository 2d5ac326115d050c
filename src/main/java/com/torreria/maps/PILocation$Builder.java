/*
 * Collects optional pixel coordinates and a zone uuid for a PILocation. Anything not set stays
 * null, and build always gives the location no ancestry.
 */
package com.torreria.maps;

/**
 * Builds a {@link PILocation} from a pixel position and a zone.
 */
public class PILocation$Builder {

    private Integer mX;
    private Integer mY;
    private String mZone;

    public PILocation$Builder x(Integer x) {
        mX = x;
        return this;
    }

    public PILocation$Builder y(Integer y) {
        mY = y;
        return this;
    }

    public PILocation$Builder zone(String zone) {
        mZone = zone;
        return this;
    }

    public PILocation build() {
        return new PILocation(mX, mY, mZone, null);
    }
}
