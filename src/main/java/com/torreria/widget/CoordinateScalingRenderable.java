/*
 * Presents a base renderable at a fixed scale. Its reported size is the base size times the
 * factor, and each source rect is divided by the factor before the base draws it.
 */
package com.torreria.widget;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Scales the source coordinates by a fixed factor before drawing the base
 * renderable.
 */
public class CoordinateScalingRenderable implements Renderable {

	private final Renderable mBase;
	private final float mScale;
	/**
	 * Reused on every draw call so drawing allocates no new rect.
	 */
	private final RectF mTmpRect;

	public CoordinateScalingRenderable(Renderable base, float scale) {
		mTmpRect = new RectF();

		mBase = base;
		mScale = scale;
	}

	@Override
	public float getWidth() {
		return mBase.getWidth() * mScale;
	}

	@Override
	public float getHeight() {
		return mBase.getHeight() * mScale;
	}

	@Override
	public void draw(Canvas canvas, RectF src, RectF dst) {
		// Converts scaled source coordinates back into the base's own space. With a scale of 2, a
		// src.left of 100 reaches the base as 50.
		mTmpRect.left = src.left / mScale;
		mTmpRect.top = src.top / mScale;
		mTmpRect.right = src.right / mScale;
		mTmpRect.bottom = src.bottom / mScale;
		mBase.draw(canvas, mTmpRect, dst);
	}
}
