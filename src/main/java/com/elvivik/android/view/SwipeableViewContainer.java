package com.elvivik.android.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.elvivik.resources.Styleable;
import com.elvivik.android.util.VersionUtils;

/**
 * FrameLayout that moves one child, the swipe view, sideways as the user drags. On release it
 * animates the child left off screen, to the right handler, or back to rest, depending on whether
 * the drag passed the threshold. Progress goes to the SwipeListener except during fake drags.
 */
public class SwipeableViewContainer extends FrameLayout {

    private static final long ANIMATION_DURATION_MS = 300;
    private static final float DEFAULT_THRESHOLD_FRACTION = .25f;
    private static final int NULL_ID = 0;
    /**
     * Marks that no pixel threshold was read; a dimension attribute replaces it.
     */
    private static final int NULL_WIDTH = -1;
    /** 0.0f can be a valid threshold fraction, so we use the smallest positive float as "null" */
    private static final float NULL_FLOAT = Float.MIN_VALUE;

    private final Interpolator mDecelerateInterpolator = new DecelerateInterpolator(3);
    private final Interpolator mLinearInterpolator = new LinearInterpolator();

    protected boolean mIsFakeDrag;
    private boolean mIsDragging;
    private int mTouchSlop;
    private float mDownX;
    /**
     * The fraction of the view's width that needs to be dragged by the user before a swipe will be
     * considered "complete"
     */
    private float mThresholdFraction = NULL_FLOAT;
    /**
     * Set directly from a dimension attribute, or derived from mThresholdFraction in
     * onSizeChanged. With only a fraction set, it stays NULL_WIDTH until the first size change.
     */
    private int mThresholdWidth = NULL_WIDTH;
    /** The ID of the child that is swiped and revealed as you drag */
    private int mSwipeViewId = NULL_ID;
    /**
     * A disabled direction clamps drag positions on that side to 0 in calculatePos; fakeDrag is
     * not clamped.
     */
    private boolean isSwipeLeft = true;
    private boolean isSwipeRight = true;

    protected View mSwipeView;
    protected SwipeListener mListener;

    /**
     * Constructs a container for a swipeable view, usually with the intention of giving that
     * swipeable view interactive behavior.
     *
     * @param context The Activity context
     */
    public SwipeableViewContainer(Context context) {
        super(context);
        init(context, null);
    }

    public SwipeableViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwipeableViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /** Any time a view constructor is called, initialize all fields to defaults */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a =
                    context.obtainStyledAttributes(attrs,
                            Styleable.SwipeableViewContainer);
            // Index 0 is read as the swipe view id, 2 and 3 as the left and right permissions;
            // both directions default to allowed.
            mSwipeViewId = a.getResourceId(0, NULL_ID);
            isSwipeLeft = a.getBoolean(2, true);
            isSwipeRight = a.getBoolean(3, true);

            // The raw value's type decides between an absolute pixel threshold and a fraction of
            // width. Any other type sets neither, so the default fraction applies below.
            TypedValue tv =
                    a.peekValue(1);
            if (tv != null) {
                if (tv.type == TypedValue.TYPE_DIMENSION) {
                    mThresholdWidth =
                            (int) tv.getDimension(context.getResources().getDisplayMetrics());
                } else if (tv.type == TypedValue.TYPE_FRACTION) {
                    // With base and pbase of 1 the plain fraction comes back, e.g. "30%" gives
                    // 0.3.
                    mThresholdFraction = tv.getFraction(1, 1);
                }
            }
            // if neither threshold was found, use the default fractional threshold
            if (mThresholdFraction == NULL_FLOAT && mThresholdWidth == NULL_WIDTH) {
                mThresholdFraction = DEFAULT_THRESHOLD_FRACTION;
            }

            // Recycled only after every read; the array must not be touched afterwards.
            a.recycle();
        } else {
            mSwipeViewId = NULL_ID;
            mThresholdFraction = DEFAULT_THRESHOLD_FRACTION;
        }

        // Density-scaled distance that separates a tap from a horizontal drag in
        // onInterceptTouchEvent.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mIsDragging = false;
        mIsFakeDrag = false;
    }

    public void setSwipeListener(SwipeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only horizontal distance counts; vertical motion never takes the gesture from children.
        // Raw X keeps mDownX and every later delta in screen coordinates.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getRawX();
            break;
        case MotionEvent.ACTION_MOVE: // fall through
        case MotionEvent.ACTION_UP:
            if (Math.abs(event.getRawX() - mDownX) > mTouchSlop) {
                // Once past the slop, the parent is stopped from intercepting so it cannot take
                // over the rest of this swipe.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After the first move a drag continues without asking again. Before that the listener may
        // veto each event, and with no listener every drag is allowed. The event is consumed
        // either way. mDownX comes from onInterceptTouchEvent's ACTION_DOWN.
        if (mIsDragging || mListener == null || mListener.onSwipeRequested(this)) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleUpEvent(event);
                break;
            }
        }
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findSwipeView();
    }

    /** Look for the child identified by {@link #mSwipeViewId}, or else use the last child */
    private void findSwipeView() {
        // Resolves only once, so a view passed to setSwipeView before inflation finishes is kept.
        // With no id and no children, getChildAt(-1) leaves mSwipeView null.
        if (mSwipeView == null) {
            if (mSwipeViewId != NULL_ID) {
                mSwipeView = findViewById(mSwipeViewId);
            } else {
                mSwipeView = getChildAt(getChildCount() - 1);
            }
        }
    }

    public void setSwipeView(View swipeView) {
        mSwipeView = swipeView;
    }

    protected View getSwipeView() {
        return mSwipeView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recompute the pixel threshold from the fractional threshold
        if (mThresholdFraction != NULL_FLOAT) {
            // E.g. width 800 with fraction 0.25 gives 200 px. A dimension threshold leaves the
            // fraction at NULL_FLOAT, so it is never overwritten here.
            mThresholdWidth = (int) (w * mThresholdFraction);
        }
    }

    protected int getThresholdWidth() {
        return mThresholdWidth;
    }

    protected long getAnimationDuration() {
        return ANIMATION_DURATION_MS;
    }

    /**
     * Default implementation of the MotionEvent.ACTION_MOVE handler
     *
     * @param event
     *            The MotionEvent to be processed
     */
    private void handleMoveEvent(MotionEvent event) {
        mIsDragging = true;
        // The delta is from the down position, not the last move, so each move sets an absolute
        // offset.
        onSwipePositionChanged(calculatePos(event.getRawX() - mDownX));
    }

    /**
     * Default implementation of the MotionEvent.ACTION_UP and MotionEvent.ACTION_CANCEL handler
     *
     * @param event
     *            The MotionEvent to be processed
     */
    private void handleUpEvent(MotionEvent event) {
        endDrag(calculatePos(event.getRawX() - mDownX));
    }

    /**
     * Helper function readability in the MotionEvent handlers. This ensures the pos math and
     * pos normalization is all contained in one spot.
     *
     * @param rawDeltaX
     *            The pixel difference between the coordinates of the mDownX and the event being
     *            processed
     */
    private float calculatePos(float rawDeltaX) {
        // E.g. with right swipes disabled, +50 becomes 0 and -50 stays -50.
        float pos = rawDeltaX;
        if (!isSwipeRight && pos > 0) {
            pos = 0;
        } else if (!isSwipeLeft && pos < 0) {
            pos = 0;
        }

        return pos;
    }

    /**
     * Used to programmatically drive the position of the swipeable view. This is the dragging
     * behavior starting from the initial touch event.
     */
    public void fakeDrag(float position, boolean useInterpolation) {
        // position is an absolute offset, not a delta. mIsFakeDrag silences the position, release,
        // finish and frame callbacks until endDrag or resetSwipe.
        mIsDragging = true;
        mIsFakeDrag = true;
        onSwipePositionChanged(position, useInterpolation);
    }

    public boolean isFakeDrag() {
        return mIsFakeDrag;
    }

    /**
     * This initiates the completion of a swipe by "releasing" the view. Swiping to the left will
     * trigger one final animation that continues to move completely offscreen in order to hide any
     * content that might be behind this swipeable view.
     *
     * @param pos
     *            The current position of the swiped view
     */
    public void endDrag(float pos) {
        // Comparisons are strict. With a threshold of 200, -201 triggers left, 201 right, and
        // exactly 200 cancels. With no drag in progress (a tap or a vetoed swipe), only
        // finished(0) is sent and nothing animates.
        if (mIsDragging) {
            if (pos < -mThresholdWidth) {
                onSwipeReleased(pos, SwipeListener.SWIPE_LEFT);
            } else if (pos > mThresholdWidth) {
                onSwipeReleased(pos, SwipeListener.SWIPE_RIGHT);
            } else {
                onSwipeReleased(pos, SwipeListener.SWIPE_CANCELLED);
            }
        } else {
            notifyListenerFinished(SwipeListener.SWIPE_CANCELLED, mIsFakeDrag);
        }

        // reset all drag flags for the completed drag
        mIsDragging = false;
        // Cleared after onSwipeReleased, so the animations started there have already captured
        // mIsFakeDrag.
        mIsFakeDrag = false;
    }

    protected void onSwipeReleased(float pos, int directionTriggered) {
        // The listener hears the release before any animation starts. The start is passed through
        // getInterpolatedDragPosition so the animation begins where the view is drawn.
        notifyListenerReleased(pos, directionTriggered, mIsFakeDrag);

        float startPos = getInterpolatedDragPosition(pos);
        switch (directionTriggered) {
        case SwipeListener.SWIPE_LEFT:
            animateFinishSwipeLeft(startPos);
            break;
        case SwipeListener.SWIPE_RIGHT:
            animateFinishSwipeRight(startPos);
            break;
        default:
            animateFinishSwipeCancelled(startPos);
            break;
        }
    }

    /** Trigger a non-interactive animation that transforms this view into a given state */
    protected void animateFinishSwipeLeft(final float startPos) {
        // Twice the container width to the left, so the view ends fully off screen. wasFakeDrag is
        // captured because endDrag clears the flag before onEnd runs.
        final float endPos = 0 - getWidth() * 2;
        final boolean wasFakeDrag = mIsFakeDrag;
        // E.g. start -300 with width 1000 gives end -2000 and delta -1700; an interpolation of 0.5
        // reports -1150.
        final float tmpDeltaX = endPos - startPos;
        animateSwipeView(startPos, endPos, new ActionBarManager() {
            @Override
            public void onEnd() {
                notifyListenerFinished(SwipeListener.SWIPE_LEFT, wasFakeDrag);
            }

            @Override
            public void onFrame(float interpolation) {
                notifyListenerAnimationFrame(interpolation, startPos + tmpDeltaX * interpolation,
                        wasFakeDrag);
            }
        }, ANIMATION_DURATION_MS, mLinearInterpolator);
    }

    protected void animateFinishSwipeRight(float startPos) {
        final boolean wasFakeDrag = mIsFakeDrag;
        // Animates the view back to translation 0, then reports direction 1.
        animateSwipeView(startPos, 0, new ActionBarManager() {
            @Override
            public void onEnd() {
                notifyListenerFinished(SwipeListener.SWIPE_RIGHT, wasFakeDrag);
            }
        }, ANIMATION_DURATION_MS, mDecelerateInterpolator);
    }

    /**
     * Trigger the animation that returns the view to its resting position when the drag did not
     * cross the threshold
     */
    protected void animateFinishSwipeCancelled(final float startPos) {
        final float endPos = 0;
        final boolean wasFakeDrag = mIsFakeDrag;
        // E.g. start 120 gives delta -120; an interpolation of 0.25 reports 90.
        final float tmpDeltaX = endPos - startPos;
        animateSwipeView(startPos, endPos, new ActionBarManager() {
            @Override
            public void onEnd() {
                notifyListenerFinished(SwipeListener.SWIPE_CANCELLED, wasFakeDrag);
            }

            @Override
            public void onFrame(float interpolation) {
                notifyListenerAnimationFrame(interpolation, startPos + tmpDeltaX * interpolation,
                        wasFakeDrag);
            }
        }, ANIMATION_DURATION_MS, mDecelerateInterpolator);
    }

    /**
     * Place this view back in its default state. This could need to be done if the same view
     * instance is being recycled for use elsewhere, having reacted to the swipe triggered action.
     */
    public void resetSwipe() {
        // Sends no listener callback and does not stop an animation already running.
        compatSetTranslationX(0);
        mIsDragging = false;
        mIsFakeDrag = false;
    }

    /**
     * Place this view back in its default state with an animation. This could need to be done if
     * the same view instance is being recycled for use elsewhere, having reacted to the swipe
     * triggered action.
     */
    public void animateResetSwipe() {
        ActionBarManager listener = new ActionBarManager() {
            @Override
            public void onEnd() {
                resetSwipe();
                notifyListenerReset();
            }
        };
        // Always starts one swipe-view width to the left, whatever the current offset, and runs
        // twice the usual duration. The reset notification is sent even after a fake drag.
        animateSwipeView(-mSwipeView.getWidth(), 0, listener, ANIMATION_DURATION_MS * 2,
                mDecelerateInterpolator);
    }

    /**
     * Initializes an animation that translates the position of this view
     *
     * @param startX
     *            Start position of this view
     * @param endX
     *            Final resting position of this view
     * @param listener
     *            An ActionBarManager used to initialize an animation listener
     * @param duration
     *            Duration of the animation transition
     * @param interpolator
     *            The interpolator to manipulate the rate of change of the animation
     * @see #animateSwipeView(float, float, ActionBarManager, long, Interpolator, int, int, boolean)
     */
    protected void animateSwipeView(float startX, float endX,
            ActionBarManager listener, long duration, Interpolator interpolator) {
        // No repeat and fillAfter set; fillAfter only affects the pre-ICS path.
        animateSwipeView(startX, endX, listener, duration, interpolator, Animation.RESTART, 0,
                true);
    }

    /**
     * Starts a animation that causes this view to change its position of the view's x axis. For
     * API versions less than ICS, this makes use of the {@link android.view.animation.Animation}
     * class, and for ICS+ it uses the {@link android.animation.ObjectAnimator} class.
     *
     * @param startX
     *            Start position of this view
     * @param endX
     *            Final resting position of this view
     * @param listener
     *            An ActionBarManager used to initialize an animation listener
     * @param duration
     *            Duration of the animation transition
     * @param interpolator
     *            The interpolator to manipulate the rate of change of the animation
     * @param repeatMode
     *            Indicates the repeat behavior of this animation once it reaches the end of the
     *            animation duration
     * @param repeatCount
     *            Indicates how many times this animation should repeat. The default value is 0
     * @param fillAfter
     *            When set to true, the transformation of the animation is kept after the
     *            animation has ended
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void animateSwipeView(float startX, float endX,
            ActionBarManager listener, long duration, Interpolator interpolator,
            int repeatMode, int repeatCount, boolean fillAfter) {
        // This branch animates the real translationX property, so the hit area moves with the
        // view; fillAfter is not used here. The other branch only transforms drawing, and
        // fillBefore/fillAfter keep the start and end offsets visible.
        if (VersionUtils.hasICS()) {
            PostIcsAnimationListener proxyListener = listener.createPostIcsListener();
            ObjectAnimator anim = ObjectAnimator.ofFloat(mSwipeView,
                    View.TRANSLATION_X, startX, endX).setDuration(duration);
            anim.setInterpolator(interpolator);
            anim.addListener(proxyListener);
            anim.addUpdateListener(proxyListener);
            anim.setRepeatCount(repeatCount);
            anim.setRepeatMode(repeatMode);
            anim.start();
        } else {
            PreIcsAnimationListener proxyListener = listener.createPreIcsListener();
            HorizontalSlideAnimation slide = new HorizontalSlideAnimation(startX, endX);
            slide.setDuration(duration);
            slide.setInterpolator(interpolator);
            slide.setAnimationListener(proxyListener);
            slide.setAnimationFrameListener(proxyListener);
            slide.setRepeatCount(repeatCount);
            slide.setRepeatMode(repeatMode);
            slide.setFillEnabled(true);
            slide.setFillBefore(true);
            slide.setFillAfter(fillAfter);
            mSwipeView.startAnimation(slide);
        }
    }

    /**
     * Notifies listener of swipeable view change by passing value of transformation of the
     * view's x-axis
     *
     * @param pos
     *            Amount of change in the view's x-axis to be set
     * @param wasFakeDrag
     *            Flag to distinguish whether the view was swiped with the ability to be
     *            dragged or to programmatically set the translation position of the x-axis
     */
    protected void notifyListenerPositionChanged(float pos, boolean wasFakeDrag) {
        // Fake drags never reach the listener; the release, finish and frame notifications below
        // follow the same rule.
        if (!wasFakeDrag && mListener != null) {
            mListener.onSwipePositionChanged(this, pos);
        }
    }

    /**
     * Notifies listener of the view's state of change related to what action was taken.
     *
     * @param pos
     *            Amount of change in the view's x-axis
     * @param directionTriggered
     *            Flag indicating which state the view is transforms to representing a particular
     *            action
     * @param wasFakeDrag
     *            Flag to distinguish whether the swipe means the animation is set
     *            non-interactively or not
     */
    protected void notifyListenerReleased(float pos, int directionTriggered,
            boolean wasFakeDrag) {
        if (!wasFakeDrag && mListener != null) {
            mListener.onSwipeReleased(this, directionTriggered, pos);
        }
    }

    /**
     * Notifies listener of view's animation ending that was triggered by a swipe action
     *
     * @param directionTriggered
     *            Flag indicating which swipe action was triggered
     * @param wasFakeDrag
     *            Flag to distinguish whether the swipe means the animation is set
     *            non-interactively or not
     */
    protected void notifyListenerFinished(int directionTriggered, boolean wasFakeDrag) {
        if (!wasFakeDrag && mListener != null) {
            mListener.onSwipeFinished(this, directionTriggered);
        }
    }

    /**
     * Notifies listener of view's animation frame of change
     *
     * @param interpolation
     *            The interpolation value that represents the position of this view's transition
     *            between the start and end of the animation
     * @param pos
     *            Amount of change in the x-axis corresponding to the position of the interpolation
     * @param wasFakeDrag
     *            Flag to distinguish whether the swipe was set non-interactively or not
     */
    protected void notifyListenerAnimationFrame(float interpolation,
            float pos, boolean wasFakeDrag) {
        if (!wasFakeDrag && mListener != null) {
            mListener.onSwipeAnimationFrame(this, interpolation, pos);
        }
    }

    protected void notifyListenerReset() {
        // Unlike the other notifications, reset is sent even for fake drags.
        if (mListener != null) {
            mListener.onSwipeReset(this);
        }
    }

    /**
     * The listener receives the interpolated translation, not the raw drag. mIsFakeDrag is read at
     * call time, so fakeDrag sets it first.
     */
    protected void onSwipePositionChanged(float pos, boolean useInterpolation) {
        if (useInterpolation) {
            pos = getInterpolatedDragPosition(pos);
        }
        compatSetTranslationX(pos);
        notifyListenerPositionChanged(pos, mIsFakeDrag);
    }

    /**
     * The "swipeable view" represents a single child view laid out in this {@link
     * SwipeableViewContainer}. As a user drags their finger, this method will be called to
     * describe the visual result of any given delta between the user's initial touch event and
     * their current/release touch event. By default, it simply "swipes" the entire view
     * left/right at a 1:1 rate. A subclass might overrides this method to modify that behavior to
     * intercept specific swipe positions to change the behavior of the swipe.
     *
     * @param pos
     *            The horizontal drag position representing the distance between the initial touch
     *            event and the current touch event
     */
    public void onSwipePositionChanged(float pos) {
        // The touch path always interpolates.
        onSwipePositionChanged(pos, true);
    }

    /**
     * As a user drags the swipeable view, the position of that drag is interpreted by this method.
     * The return value of this method represents the actual translationX value that will be set in
     * this view once this touch event is handled.
     *
     * The default behavior simply passes the position through unchanged. However, an
     * implementation could interpret the values in order to represent non-linear behavior (as is
     * the case with resistance or elasticity).
     *
     * @param pos
     *            The horizontal drag position representing the distance between the initial touch
     *            event and the current touch event
     */
    protected float getInterpolatedDragPosition(float pos) {
        // Identity by default; overrides change both drag rendering and the release animation's
        // start.
        return pos;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void compatSetTranslationX(float x) {
        if (VersionUtils.hasICS()) {
            mSwipeView.setTranslationX(x);
        } else {
            // A zero-duration translate with fill on both sides holds the drawn offset at x. Each
            // call replaces the previous animation on the view.
            Animation anim = new TranslateAnimation(x, x, 0, 0);
            anim.setDuration(0);
            anim.setFillBefore(true);
            anim.setFillAfter(true);
            mSwipeView.startAnimation(anim);
        }
    }
}
