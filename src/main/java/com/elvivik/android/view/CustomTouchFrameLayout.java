package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A Frame Layout that intercepts all touch events before they reach its child views
 * while touch interception is enabled.
 * To change this property, call setInterceptTouches.
 * Example:{@code
 *  <com.elvivik.android.view.CustomTouchFrameLayout android:layout_width="match_parent"
 *      android:layout_height="match_parent"
 *      android:visibility="gone"/>}
 */
public class CustomTouchFrameLayout extends FrameLayout {

    /**
     * Defaults to false, so children receive touches until setInterceptTouches(true) is called.
     */
    private boolean mInterceptTouches = false;

    public CustomTouchFrameLayout(Context context, AttributeSet attrset) {
        super(context, attrset);
    }

    public CustomTouchFrameLayout(Context context) {
        this(context, null);
    }

    public void setInterceptTouches(boolean intercept) {
        mInterceptTouches = intercept;
    }

    /**
     * @param ev  the motion event.  </p>
     * @return   boolean value telling whether touch events are intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes the gesture to this layout's own onTouchEvent, so no child sees
        // it. A flag change applies from the next intercept check.
        return mInterceptTouches;
    }

    /**
     *  Reveals if touch events are intercepted or not
     *  @return Value telling whether touch events are intercepted.
     */
    public boolean isInterceptOnClick() {
        return mInterceptTouches;
    }

}
