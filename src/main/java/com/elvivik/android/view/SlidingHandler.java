/*
 * Passes animation messages to a DualSlider. handleMessage calls doAnimation only for MSG_ANIMATE
 * and only while the weak reference still yields the slider, so a frame queued after the slider is
 * gone does nothing.
 */
package com.elvivik.android.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs the animation frames of a {@link DualSlider}, holding it weakly so queued frames do not
 * keep it alive.
 */
class SlidingHandler extends Handler {
    private static final int MSG_ANIMATE = 1000;

    private final WeakReference<DualSlider> sliderRef;

    SlidingHandler(DualSlider slider) {
        sliderRef = new WeakReference<DualSlider>(slider);
    }

    @Override
    public void handleMessage(Message msg) {
        DualSlider slider = sliderRef.get();
        if (msg.what == MSG_ANIMATE && slider != null) {
            slider.doAnimation();
        }
    }
}
