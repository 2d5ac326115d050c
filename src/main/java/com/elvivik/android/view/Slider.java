package com.elvivik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A vertical drawer: a handle that is always shown and a content view that slides out with it.
 * The handle and content are the children named by android:handle and android:content, else the
 * first and the second child. By default the drawer sits at the bottom and opens upward, with the
 * handle on top of the content; android:gravity="top" makes it hang from the top and open
 * downward, with the content above the handle. The handle is dragged or tapped to move it.
 * Positions passed to the scroll listener are the handle's top edge within the drawer.
 */
public class Slider extends ViewGroup {

    static final int MSG_ANIMATE = 1000;
    private static final int FRAME_MS = 16;
    private static final int ANIMATION_MS = 250;
    /** Fling speed, in dp per second, past which a release follows the fling's direction. */
    private static final int FLING_VELOCITY_DP = 200;

    private final int mHandleId;
    private final int mContentId;
    private final boolean mFromTop;
    private final int mTouchSlop;
    private final float mFlingVelocity;
    private final Interpolator mInterpolator = new DecelerateInterpolator();
    private final SliderHandler mHandler = new SliderHandler(this);

    private View mHandle;
    private View mContent;

    /** Read by {@link SliderClickListener}: a tap on the handle animates rather than jumps. */
    boolean mAnimateOnClick = true;

    private boolean mExpanded;
    private boolean mLocked;
    private boolean mTracking;
    private boolean mAnimating;
    private boolean mOverlayHandle;
    private boolean mDragged;
    /** Pixels of content kept in view below the handle while closed. */
    protected int mBottomOffset;

    private int mTouchOffset;
    private int mDownY;
    private android.view.VelocityTracker mVelocityTracker;
    private Rect mIgnoreRegion;

    private float mAnimFrom;
    private float mAnimTo;
    private long mAnimStart;
    private long mAnimDuration;
    private boolean mAnimOpening;

    private DrawerOpenedListener mOnDrawerOpenListener;
    private DrawerClosedListener mOnDrawerCloseListener;
    private ScrollListener mOnDrawerScrollListener;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Slider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] { android.R.attr.gravity, android.R.attr.handle, android.R.attr.content });
        mFromTop = (a.getInt(0, Gravity.BOTTOM) & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
        mHandleId = a.getResourceId(1, 0);
        mContentId = a.getResourceId(2, 0);
        a.recycle();

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFlingVelocity = FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandle = mHandleId != 0 ? findViewById(mHandleId) : getChildAt(0);
        mContent = mContentId != 0 ? findViewById(mContentId) : getChildAt(1);
        if (mHandle == null || mContent == null) {
            throw new IllegalArgumentException("The Slider needs a handle and a content child.");
        }
        mHandle.setOnClickListener(new SliderClickListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        final int contentHeight = mOverlayHandle ? height : Math.max(0, height - mHandle.getMeasuredHeight());
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mTracking || mAnimating) {
            return;
        }
        layoutAt(mExpanded ? getOpenedTop() : getClosedTop());
    }

    private void layoutAt(int handleTop) {
        final int width = getWidth();
        final int handleWidth = mHandle.getMeasuredWidth();
        final int handleHeight = mHandle.getMeasuredHeight();
        final int handleLeft = (width - handleWidth) / 2;
        mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);

        final int contentHeight = mContent.getMeasuredHeight();
        final int contentTop;
        if (mFromTop) {
            contentTop = (mOverlayHandle ? handleTop + handleHeight : handleTop) - contentHeight;
        } else {
            contentTop = mOverlayHandle ? handleTop : handleTop + handleHeight;
        }
        mContent.layout(0, contentTop, width, contentTop + contentHeight);
    }

    private int getOpenedTop() {
        return mFromTop ? getHeight() - mHandle.getMeasuredHeight() : 0;
    }

    private int getClosedTop() {
        return mFromTop ? mBottomOffset : getHeight() - mHandle.getMeasuredHeight() - mBottomOffset;
    }

    /** Moves the handle, and the content with it, so the handle's top is at the given position. */
    private void moveHandle(int handleTop) {
        final int min = Math.min(getOpenedTop(), getClosedTop());
        final int max = Math.max(getOpenedTop(), getClosedTop());
        final int top = Math.max(min, Math.min(max, handleTop));
        final int delta = top - mHandle.getTop();
        if (delta != 0) {
            mHandle.offsetTopAndBottom(delta);
            mContent.offsetTopAndBottom(delta);
            invalidate();
        }
        if (mOnDrawerScrollListener != null) {
            mOnDrawerScrollListener.onScrolling(top);
        }
        onHandleMoved(top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mLocked || event.getAction() != MotionEvent.ACTION_DOWN) {
            return mTracking;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        if (mIgnoreRegion != null && mIgnoreRegion.contains(x, y)) {
            return false;
        }
        final Rect frame = new Rect();
        mHandle.getHitRect(frame);
        if (!frame.contains(x, y)) {
            return false;
        }
        startTracking(y);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLocked || !mTracking) {
            return mTracking;
        }
        final int y = (int) event.getY();
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragged && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragged = true;
                    if (mOnDrawerScrollListener != null) {
                        mOnDrawerScrollListener.onScrollStarted();
                    }
                    onHandleSlid();
                }
                if (mDragged) {
                    moveHandle(y - mTouchOffset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                final float velocity = mVelocityTracker.getYVelocity();
                stopTracking();
                if (mDragged) {
                    // A fast fling goes its own way; a slow release settles at the nearer end.
                    final boolean towardTop = Math.abs(velocity) > mFlingVelocity ? velocity < 0
                            : mHandle.getTop() < getHeight() / 2 - mHandle.getHeight() / 2;
                    animateTo(towardTop != mFromTop);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    onHandleTapped();
                    mHandle.performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startTracking(int y) {
        mTracking = true;
        mDragged = false;
        mDownY = y;
        mTouchOffset = y - mHandle.getTop();
        if (mAnimating) {
            mAnimating = false;
            mHandler.removeMessages(MSG_ANIMATE);
        }
        mVelocityTracker = android.view.VelocityTracker.obtain();
    }

    private void stopTracking() {
        mTracking = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void animateTo(boolean open) {
        mAnimFrom = mHandle.getTop();
        mAnimTo = open ? getOpenedTop() : getClosedTop();
        mAnimOpening = open;
        final float travel = Math.abs(getOpenedTop() - getClosedTop());
        final float share = travel > 0 ? Math.abs(mAnimTo - mAnimFrom) / travel : 0f;
        mAnimDuration = Math.max(FRAME_MS, (long) (ANIMATION_MS * share));
        mAnimStart = SystemClock.uptimeMillis();
        mAnimating = true;
        mHandler.removeMessages(MSG_ANIMATE);
        mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_ANIMATE), mAnimStart + FRAME_MS);
    }

    /** One animation frame, run by {@link SliderHandler}. */
    void doAnimation() {
        if (!mAnimating) {
            return;
        }
        final long now = SystemClock.uptimeMillis();
        final float progress = Math.min(1f, (now - mAnimStart) / (float) mAnimDuration);
        moveHandle((int) (mAnimFrom + (mAnimTo - mAnimFrom) * mInterpolator.getInterpolation(progress)));
        if (progress >= 1f) {
            mAnimating = false;
            settle(mAnimOpening);
        } else {
            mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_ANIMATE), now + FRAME_MS);
        }
    }

    /** Ends a move in the given state and tells the listeners. */
    private void settle(boolean opened) {
        mExpanded = opened;
        requestLayout();
        invalidate();
        if (mOnDrawerScrollListener != null) {
            mOnDrawerScrollListener.onScrollEnded();
        }
        notifyState(opened);
    }

    private void notifyState(boolean opened) {
        if (opened) {
            if (mOnDrawerOpenListener != null) {
                mOnDrawerOpenListener.onDrawerOpened();
            }
        } else if (mOnDrawerCloseListener != null) {
            mOnDrawerCloseListener.onDrawerClosed();
        }
        onSettled(opened);
    }

    /** Hook: the handle's top has moved to the given position. */
    protected void onHandleMoved(int handleTop) {
    }

    /** Hook: the handle was tapped. */
    protected void onHandleTapped() {
    }

    /** Hook: the handle started being dragged. */
    protected void onHandleSlid() {
    }

    /** Hook: the drawer has come to rest opened or closed. */
    protected void onSettled(boolean opened) {
    }

    /** Opens the drawer at once. */
    public void open() {
        setState(true);
    }

    /** Closes the drawer at once. */
    public void close() {
        setState(false);
    }

    private void setState(boolean opened) {
        mHandler.removeMessages(MSG_ANIMATE);
        mAnimating = false;
        mExpanded = opened;
        requestLayout();
        invalidate();
        notifyState(opened);
    }

    public void toggle() {
        if (mExpanded) {
            close();
        } else {
            open();
        }
    }

    public void animateOpen() {
        startAnimation(true);
    }

    public void animateClose() {
        startAnimation(false);
    }

    private void startAnimation(boolean open) {
        if (mOnDrawerScrollListener != null) {
            mOnDrawerScrollListener.onScrollStarted();
        }
        if (getHeight() == 0 || mHandle.getHeight() == 0) {
            // Not laid out yet: there is nothing to animate.
            mExpanded = open;
            requestLayout();
            if (mOnDrawerScrollListener != null) {
                mOnDrawerScrollListener.onScrollEnded();
            }
            notifyState(open);
            return;
        }
        animateTo(open);
    }

    public void animateToggle() {
        if (mExpanded) {
            animateClose();
        } else {
            animateOpen();
        }
    }

    public boolean isOpened() {
        return mExpanded;
    }

    /** Whether the handle is being dragged or the drawer is animating. */
    public boolean isMoving() {
        return mTracking || mAnimating;
    }

    /** Stops the handle from responding to drags and taps. */
    public void lock() {
        mLocked = true;
    }

    /**
     * Like {@link #lock()}; with disableHandle the handle is also shown disabled until
     * {@link #unlock()}.
     */
    public void lock(boolean disableHandle) {
        lock();
        if (disableHandle && mHandle != null) {
            mHandle.setEnabled(false);
        }
    }

    public void unlock() {
        mLocked = false;
        if (mHandle != null) {
            mHandle.setEnabled(true);
        }
    }

    public boolean isLocked() {
        return mLocked;
    }

    public View getHandle() {
        return mHandle;
    }

    public View getContent() {
        return mContent;
    }

    /** With an overlaid handle the content starts under the handle rather than next to it. */
    public void setOverlayHandle(boolean overlay) {
        if (mOverlayHandle != overlay) {
            mOverlayHandle = overlay;
            requestLayout();
        }
    }

    /** Touches that start in this region (in this view's coordinates) never move the drawer. */
    public void setRegionToIgnoreTouchEvents(Rect region) {
        mIgnoreRegion = region;
    }

    public void setOnDrawerOpenListener(DrawerOpenedListener listener) {
        mOnDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(DrawerClosedListener listener) {
        mOnDrawerCloseListener = listener;
    }

    public void setOnDrawerScrollListener(ScrollListener listener) {
        mOnDrawerScrollListener = listener;
    }
}
