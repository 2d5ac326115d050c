package com.elvivik.android.view;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * Passes the frames and the end of an {@link android.animation.ObjectAnimator} on to an
 * {@link ActionBarManager}.
 */
class PostIcsAnimationListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private final ActionBarManager mManager;

    PostIcsAnimationListener(ActionBarManager manager) {
        mManager = manager;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        mManager.onFrame(animation.getAnimatedFraction());
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        mManager.onEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
