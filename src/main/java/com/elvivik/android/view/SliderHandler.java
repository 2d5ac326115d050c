/*
 * Runs a Slider's animation step for each MSG_ANIMATE message, and holds the slider weakly so
 * queued messages do not keep it alive.
 */
package com.elvivik.android.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SliderHandler extends Handler {
    private final WeakReference<Slider> sliderRef;

    public SliderHandler(Slider slider) {
        sliderRef = new WeakReference<Slider>(slider);
    }

    @Override
    public void handleMessage(Message msg) {
        Slider slider = sliderRef.get();
        switch (msg.what) {
            // animation step message
            case Slider.MSG_ANIMATE:
                // Messages that arrive after the slider is collected are dropped.
                if (slider != null) {
                    slider.doAnimation();
                }
                break;
        }
    }
}
