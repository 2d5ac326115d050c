/*
 * Vertical, centered linear layout that reads two values from XML: the id of one child and a
 * height threshold. Each onMeasure compares the height it is offered with the threshold. When the
 * height is smaller, that child is measured at zero height so it takes no vertical space. The flag
 * must be set before the base measure pass, because the child-measuring overrides read it.
 */
package com.elvivik.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elvivik.resources.Styleable;

/**
 * A vertical LinearLayout that collapses one child view to zero height
 * when the available height is below a threshold.
 */
public class HidingVerticalLinearLayout extends LinearLayout {

    private float mThresholdHeight;
    private int mHidingViewId;
    private boolean mHiding;

    /**
     * Fixed specs for the hidden child: its height is forced to exactly 0 while the unspecified
     * width lets it pick its own width.
     */
    private final int mHiddenWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    private final int mHiddenHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);


    public HidingVerticalLinearLayout(Context context) {
        super(context);

        init(null);
    }

    public HidingVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HidingVerticalLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);

    }

    /**
     * Initializes this view with the given {@link AttributeSet}, or defaults if there are none.
     * @param attrs the attrs.
     */
    private void init(AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Without attributes, the id and threshold stay 0. Since no offered height is below 0,
        // nothing is ever hidden; the same holds when the XML omits the threshold.
        if (attrs != null) {
            final TypedArray array = getContext().obtainStyledAttributes(attrs, Styleable.HidingVerticalLinearLayout);
            mHidingViewId = array.getResourceId(0, 0);
            mThresholdHeight = array.getDimensionPixelSize(1, 0);
            array.recycle();
        } else {
            mHidingViewId = 0;
            mHiding = false;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with a 300px threshold, an offered height of 250px sets mHiding to true, while
        // 300px or more sets it to false.
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        mHiding = height < mThresholdHeight;
        // This call must come after mHiding is set, because the base measure pass calls the
        // child-measuring overrides below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (mHiding && child.getId() == mHidingViewId) {
            child.measure(mHiddenWidthSpec, mHiddenHeightSpec);
        } else {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
    }

    /**
     * This runs the same check as measureChild. LinearLayout measures its children through this
     * method, so this is the override that normally takes effect.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (mHiding && child.getId() == mHidingViewId) {
            child.measure(mHiddenWidthSpec, mHiddenHeightSpec);
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }
    }
}
