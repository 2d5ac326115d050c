/*
 * Toggles a Slider on click, animated when its mAnimateOnClick flag is set, and does nothing while
 * it is locked.
 */
package com.elvivik.android.view;

import android.view.View;

import java.lang.ref.WeakReference;

class SliderClickListener implements View.OnClickListener {
    private final WeakReference<Slider> sliderRef;

    public SliderClickListener(Slider slider) {
        this.sliderRef = new WeakReference<Slider>(slider);
    }

    @Override
    public void onClick(final View v) {
        // Null once the slider has been garbage-collected.
        Slider slider = sliderRef.get();
        if (slider == null || slider.isLocked()) {
            return;
        }

        if (slider.mAnimateOnClick) {
            slider.animateToggle();
        }
        else {
            slider.toggle();
        }
    }
}
