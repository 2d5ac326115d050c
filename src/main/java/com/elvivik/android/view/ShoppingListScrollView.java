package com.elvivik.android.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A ScrollView subclass that is customized to allow for scrolling to animate with control over scroll speed. A
 * ScrollView would normally have a near-instantaneous smoothScrolling behavior.
 */
public class ShoppingListScrollView extends HorizontalScrollView {

    /** The interval in which we instruct the scrollview to scroll. */
    private static final int SCROLL_INTERVAL = 20;

    /** Extra scroll to add to the end of the scrolling animation, to mitigate rounding error. */
    private static final int EXTRA_SCROLL = 20;

    /* ScrollView will do a smoothScroll with little control over speed or duration, so the speed is set here. */
    private static final int MILLIS_PER_SP = 9;

    /**
     * Set by onScrollChanged whenever the position moves; reset on each ACTION_DOWN.
     */
    private boolean mGestureIsScroll = false;

    float mDensity;

    /**
     * Timer that runs the smooth scrolling animation.
     */
    CountDownTimer mScrollingAnimation;

    /**
     * The runnable last posted by smoothScrollToEnd, kept so onDestroy can remove it.
     */
    Runnable mScrollCreator;

    /**
     * Constructor.
     * 
     * @param context context
     */
    public ShoppingListScrollView(final Context context) {
        super(context);
        setParameters(context);
    }

    /**
     * Constructor.
     * 
     * @param context context
     * @param attrs attrs
     */
    public ShoppingListScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setParameters(context);
    }

    /**
     * Constructor.
     * 
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public ShoppingListScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setParameters(context);
    }

    /**
     * Sets up the display parameters of the scrollview: Density.
     * 
     * @param context Context
     */
    private void setParameters(final Context context) {
        mDensity = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any pending or running scroll once the view leaves the window.
        onDestroy();
    }

    /**
     * Call this to remove callbacks and timers.
     */
    public void onDestroy() {
        if (null != mScrollCreator) {
            getHandler().removeCallbacks(mScrollCreator);
        }
        if (mScrollingAnimation != null) {
            mScrollingAnimation.cancel();
        }
        mScrollCreator = null;
        mScrollingAnimation = null;
    }

    /**
     * Primary function, this begins the scrolling of the animation. To ensure the scrolling is ready, it is called as a
     * posted runnable.
     */
    public void smoothScrollToEnd() {
        mScrollCreator = new Runnable() {
            @Override
            public void run() {
                // If the content fits the viewport, endScroll is 0 or less and nothing animates.
                final int endScroll = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
                if (endScroll > 0) {
                    // densities below 1 would otherwise divide by zero
                    final int millisPerPixel = MILLIS_PER_SP / Math.max(1, (int) mDensity);
                    final int millis = millisPerPixel * endScroll;

                    mScrollingAnimation = new CountDownTimer(millis, SCROLL_INTERVAL) {
                        @Override
                        public void onTick(final long millisUntilFinished) {
                            // Elapsed time over ms per pixel, e.g. 2000 ms total with 1200 left
                            // gives 800/4 = 200 px.
                            final int scrollPosition = (int) ((millis - millisUntilFinished) / millisPerPixel);
                            ShoppingListScrollView.this.scrollTo(scrollPosition, 0);
                        }

                        @Override
                        public void onFinish() {
                            // Overshoots by EXTRA_SCROLL so integer rounding cannot stop short;
                            // HorizontalScrollView clamps scrollTo to its range.
                            ShoppingListScrollView.this.scrollTo(endScroll + EXTRA_SCROLL, 0);
                            mScrollingAnimation = null;
                        }
                    };

                    mScrollingAnimation.start();
                    // Cleared only once an animation starts; when there is nothing to scroll, the
                    // reference stays set.
                    mScrollCreator = null;

                }
            }
        };
        final Handler handler = getHandler();
        // With no handler the view is not attached, and nothing is scheduled.
        if (handler != null) {
            handler.post(mScrollCreator);
        }
    }

    @Override
    // Forwards touch events to the parent, replacing the finger-up with a cancel after a scroll
    public boolean onTouchEvent(final MotionEvent ev) {
        MotionEvent motionEvent = null;
        boolean snapMotion = false;

        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mGestureIsScroll = false;
            motionEvent = ev;
            break;
        case MotionEvent.ACTION_UP:
            // After a scroll the parent gets a cancel instead of the finger-up, so it doesn't register a click
            if (mGestureIsScroll) {
                // A copy is changed to a cancel so the caller's event is left untouched. Only this
                // copy is recycled below.
                motionEvent = MotionEvent.obtain(ev);
                motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                snapMotion = true;
            } else {
                motionEvent = ev;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (!mGestureIsScroll) {
                motionEvent = ev;
                break;
            }
            // Intended fall through: a cancel after a scroll is not passed on
        default:
            motionEvent = null;
            break;
        }

        // If we've got a motion event to send back to the parent, do it now
        if (motionEvent != null) {
            ((View) getParent()).onTouchEvent(motionEvent);
            if (snapMotion) {
                motionEvent.recycle();
            }
        }

        // Every event is also handled by the scroll view itself, whatever was sent to the parent.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // Poll for details on the scroll change
        super.onScrollChanged(l, t, oldl, oldt);
        // Any movement cancels the parent's pending long press and marks the gesture as a scroll.
        if ((l != oldl) || (t != oldt)) {
            ((View) getParent()).cancelLongPress();
            mGestureIsScroll = true;
        }
    }
}
