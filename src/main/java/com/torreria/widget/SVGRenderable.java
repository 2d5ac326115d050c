package com.torreria.widget;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;

import com.dorvovik.style.SVGDocument;

/**
 * Wrapper of an @{link SVGDocument} that adheres to the @{link Renderable}
 * contract.
 */
public class SVGRenderable implements Renderable {

	private final SVGDocument mSVG;
	private final Picture mPicture;
	private final RectF mBounds;

	public SVGRenderable(SVGDocument svg) {
		mBounds = new RectF();
		mSVG = svg;
		getBounds(mSVG, mBounds);
		mPicture = mSVG.getPicture();
	}

	/**
	 * Get the bounds of the SVG (which may not match its limits) and determine
	 * the bounds we'll use for our rendering.
	 */
	private static void getBounds(SVGDocument svg, RectF bounds) {
		RectF bb = svg.getBounds();
		RectF mm = svg.getLimits();

		// TODO: determine which of these is more sensible?
		System.out.println("bounds=" + bb + "; limits=" + mm);
		// The bounds win; the limits are used only when getBounds returns null.
		if (bb != null) {
			bounds.set(bb);
		} else {
			bounds.set(mm);
		}
	}

	public float getWidth() {
		return mBounds.width();
	}

	public float getHeight() {
		return mBounds.height();
	}

	/**
	 * Draw into dst a portion of this SVG specified by src, where src is both
	 * scaled and offset.
	 */
	public void draw(Canvas canvas, RectF src, RectF dst) {
		// Save and restore keep this translation and scale from leaking into later drawing on the
		// canvas.
		canvas.save();
		// Only the width sets the scale, so src and dst should share an aspect ratio. Example: src
		// left 100, width 200 into dst left 0, width 400 gives scale 2 and x shift -200.
		final float scale = dst.width() / src.width();
		canvas.translate(-src.left * scale + dst.left,
				-src.top * scale + dst.top);
		canvas.scale(scale, scale);
		canvas.drawPicture(mPicture);
		canvas.restore();
	}
}
