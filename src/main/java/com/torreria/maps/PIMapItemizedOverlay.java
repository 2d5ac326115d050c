/*
 * Static helpers that set a marker drawable's bounds relative to its anchor point, so a marker
 * drawn after the canvas is moved to that point sits centred on it or stands with its bottom
 * centre on it.
 */
package com.torreria.maps;

import android.graphics.drawable.Drawable;

/**
 * An overlay of markers; places a marker's bounds around its anchor point.
 */
public abstract class PIMapItemizedOverlay extends PIMapOverlay {

    /**
     * Centres the drawable on its anchor point.
     */
    public static Drawable boundCenter(Drawable drawable) {
        final int w = drawable.getIntrinsicWidth();
        final int h = drawable.getIntrinsicHeight();
        // The right and bottom edges use w - w / 2 and h - h / 2, so odd sizes keep their full
        // extent; for example, w = 5 and h = 3 give bounds (-2, -1, 3, 2).
        drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        return drawable;
    }

    /**
     * Puts the drawable's bottom centre on its anchor point.
     */
    public static Drawable boundCenterBottom(Drawable drawable) {
        final int w = drawable.getIntrinsicWidth();
        final int h = drawable.getIntrinsicHeight();
        drawable.setBounds(-w / 2, -h, w - w / 2, 0);
        return drawable;
    }
}
