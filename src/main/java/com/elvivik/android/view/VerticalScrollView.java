/*
 * Scroll view that adds up horizontal and vertical finger travel within each gesture and stops
 * intercepting once horizontal travel exceeds vertical, which leaves mostly sideways drags to its
 * children.
 */
package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ScrollView which does not intercept mostly horizontal drags. */
public class VerticalScrollView extends ObservableScrollView {

    private float xDistance;
    private float yDistance;
    private float lastX;
    private float lastY;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            xDistance = yDistance = 0f;
            lastX = ev.getX();
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float curX = ev.getX();
            final float curY = ev.getY();
            // Absolute deltas add up path length, so a back-and-forth sideways wiggle counts
            // fully; for example, moves of +10 then -10 in x add 20.
            xDistance += Math.abs(curX - lastX);
            yDistance += Math.abs(curY - lastY);
            lastX = curX;
            lastY = curY;

            if (xDistance > yDistance)
                return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

}
