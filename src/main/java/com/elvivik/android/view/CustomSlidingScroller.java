package com.elvivik.android.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller a ViewPager is given so that its page changes follow the given interpolator.
 */
public class CustomSlidingScroller extends Scroller {

    public CustomSlidingScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}
