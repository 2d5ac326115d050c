package com.torreria.widget;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Interface to a renderable object that allows clipping a source rect to
 * a destination rect.
 */
public interface Renderable {

	float getWidth();

	float getHeight();

	/**
	 * Draws the src region, in this object's own coordinates, scaled into dst.
	 */
	void draw(Canvas canvas, RectF src, RectF dst);
}
