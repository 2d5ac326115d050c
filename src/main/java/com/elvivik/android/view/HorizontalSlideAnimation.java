/*
 * Translates its target along x between two offsets, linearly in interpolated time. It passes each
 * frame's interpolated time to an optional AnimationFrameListener.
 */
package com.elvivik.android.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HorizontalSlideAnimation extends Animation {
    private float mFromXDelta = 0;
    private float mToXDelta = 0;
    private AnimationFrameListener mFrameListener;
    
    public HorizontalSlideAnimation(float fromXDelta, float toXDelta) {
        this.mFromXDelta = fromXDelta;
        this.mToXDelta = toXDelta;
    }
    
    public void setAnimationFrameListener(AnimationFrameListener listener) {
        mFrameListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float dx = mFromXDelta;
        // Example: from 0 to 200 at time 0.25 gives dx 50; equal offsets skip the arithmetic.
        if (mFromXDelta != mToXDelta) {
            dx = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
        }

        t.getMatrix().setTranslate(dx, 0);
        
        if (mFrameListener != null) {
            mFrameListener.onAnimationFrame(interpolatedTime);
        }
    }
}
