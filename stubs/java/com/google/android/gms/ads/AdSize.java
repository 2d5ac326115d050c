/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms, which no registry serves here):
 * the width and height, in dp, of an ad.
 */
package com.google.android.gms.ads;

/**
 * Google's AdSize has getWidth and getHeight; this stub has no getters.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int mWidth;
    private final int mHeight;

    public AdSize(final int width, final int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
