/*
 * Keeps a flag and a top-strip height read from the wis_handle_height dimension. While the flag is
 * set, touches at or above that height are taken from the children. The layout's own onTouchEvent
 * then reports every event as unhandled.
 */
package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.elvivik.ui.R;

/**
 * FrameLayout that can ignore touches, intercepting those that land in its top
 * handle area and not consuming touch events itself while ignoring.
 */
public class WisHostFrameLayout extends FrameLayout {
    private boolean mIgnoreTopTouches;
    private float mTouchTopHeight;

    public WisHostFrameLayout(Context context) {
        super(context);
        init();
    }

    public WisHostFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WisHostFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        mTouchTopHeight = getResources().getDimensionPixelSize(R.dimen.wis_handle_height);
        mIgnoreTopTouches = false;
    }

    public void setIgnoreTopTouches(boolean ignoreTopTouches){
        mIgnoreTopTouches = ignoreTopTouches;
    }

    public boolean isIgnoreTopTouches(){
        return mIgnoreTopTouches;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        // Example: with a 48 px strip, a touch at y 30 is intercepted while one at y 60 still
        // reaches the children.
        if(mIgnoreTopTouches && event.getY() <= mTouchTopHeight){
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Returning false leaves intercepted top touches unconsumed, so they go back up to the
        // parent instead of stopping here.
        return mIgnoreTopTouches ? false : super.onTouchEvent(event);
    }
}
