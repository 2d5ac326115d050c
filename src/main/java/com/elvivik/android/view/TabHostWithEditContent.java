/*
 * A TabHost whose touch-mode callback is overridden with an empty body, so the base class handling
 * of touch mode changes never runs.
 */
package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * TabHost that ignores touch mode changes.
 */
public class TabHostWithEditContent extends TabHost {

    public TabHostWithEditContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabHostWithEditContent(Context context) {
        super(context);
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        // intentionally does nothing
    }
}
