package com.elvivik.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overrides the functionality of {@link ListView#getSolidColor()} to always return a fixed,
     * opaque gray instead of a value derived from {@link ListView#getCacheColorHint()}.
     */
    @Override
    public int getSolidColor() {
        // A non-zero solid color makes fading edges assume this gray background, whatever the
        // cache color hint is.
        return Color.GRAY;
    }
}
