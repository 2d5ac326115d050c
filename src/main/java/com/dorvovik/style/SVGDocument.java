/*
 * Holds a picture that was recorded elsewhere, together with two rectangles: its bounds and its
 * limits. All three are fixed in the constructor, and the getters hand back the same objects, so a
 * change a caller makes to one is seen by every other reader.
 */
package com.dorvovik.style;

import android.graphics.Picture;
import android.graphics.RectF;

/**
 * Stand-in for the SVG document renderer: it parses nothing and only carries an already
 * recorded picture with its bounds and limits, as SVGRenderable reads them.
 */
public class SVGDocument {

    private final Picture mPicture;
    private final RectF mBounds;
    private final RectF mLimits;

    public SVGDocument(Picture picture, RectF bounds, RectF limits) {
        mPicture = picture;
        mBounds = bounds;
        mLimits = limits;
    }

    public Picture getPicture() {
        return mPicture;
    }

    public RectF getBounds() {
        return mBounds;
    }

    public RectF getLimits() {
        return mLimits;
    }
}
