package com.elvivik.android.view;

import android.view.animation.Animation;

/**
 * Passes the frames and the end of a {@link HorizontalSlideAnimation} on to an
 * {@link ActionBarManager}.
 */
class PreIcsAnimationListener implements Animation.AnimationListener, AnimationFrameListener {
    private final ActionBarManager mManager;

    PreIcsAnimationListener(ActionBarManager manager) {
        mManager = manager;
    }

    @Override
    public void onAnimationFrame(float interpolatedTime) {
        mManager.onFrame(interpolatedTime);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mManager.onEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
