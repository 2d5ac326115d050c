package com.elvivik.android.fragment.shoppinglist;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A simple Animation that slides a View vertically only. It doesn't support horizontal translation or
 * scaling.
 */
class VerticalSlideAnimation extends Animation {

	private final float fromY;
	private final float deltaY;
	/**
	 * Read by preparePreDrawAnimations so a row interrupted mid-slide is recorded where it was
	 * drawn.
	 */
	private float lastDy;

	// Slides from the offset fromY to the offset toY
	public VerticalSlideAnimation(float fromY, float toY) {
		this.fromY = fromY;
		this.deltaY = toY - fromY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: from -120 to 0 at interpolatedTime 0.5 gives -60.
		lastDy = fromY + deltaY * interpolatedTime;
		// translate on the y-axis only
		t.getMatrix().setTranslate(0f, lastDy);
	}

	/**
	 * Retrieves the vertical offset applied by the most recent transformation of this animation.
	 * 
	 * @return the current vertical offset
	 */
	public float getLastDy() {
		return lastDy;
	}
}
