package com.elvivik.android.view;

/**
 * Called once per frame by animations such as HorizontalSlideAnimation.
 */
public interface AnimationFrameListener {
    /** Provide an interpolatedTime between 0-1 for the current animation frame */
    public void onAnimationFrame(float interpolatedTime);
}
