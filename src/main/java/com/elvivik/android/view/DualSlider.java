package com.elvivik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.elvivik.resources.Styleable;
import com.elvivik.ui.R;

/**
 * A view group that slides a content pane horizontally to reveal a left or a right pane beneath it.
 */
public class DualSlider extends ViewGroup {

    /**
     * The content view.
     */
    public static final int CONTENT_PANE = 0;

    /**
     * The left view.
     */
    public static final int LEFT_PANE = -1;

    /**
     * The right view.
     */
    public static final int RIGHT_PANE = 1;

    /**
     * No interaction side.
     */
    public static final int NO_INTERACTION = 99;

    /**
     * Interaction on the right side.
     */
    public static final int RIGHT_INTERACTION = 100;

    /**
     * Interaction on the left side.
     */
    public static final int LEFT_INTERACTION = 101;

    /**
     * The length of animation between each screen refresh.
     */
    private static final int ANIMATION_FRAME_DURATION = 1000 / 60;

    /**
     * The message to animate.
     */
    private static final int MSG_ANIMATE = 1000;

    /**
     * The delay between locking the slider and showing the content pane.
     */
    private static final long SHOW_CONTENT_ON_LOCK_DELAY_MS = 250;

    /**
     * Show the content pane.
     */
    private static final int SHOW_CONTENT_PANE = -10001;

    /**
     * Show the left pane.
     */
    private static final int SHOW_LEFT_PANE = -10002;

    /**
     * Show the right pane.
     */
    private static final int SHOW_RIGHT_PANE = -10003;

    /**
     * The distance (px) from a pane edge within which a slow release is considered a tap.
     */
    private final int mTapThreshold;

    /**
     * The maximum velocity (px/sec) to be considered a tap.
     */
    private final int mMaximumTapVelocity;

    /**
     * The maximum velocity (px/sec) to be considered a minor velocity.
     */
    private final int mMaximumMinorVelocity;

    /**
     * The maximum velocity (px/sec) to be considered a major velocity.
     */
    private final int mMaximumMajorVelocity;

    /**
     * The maximum animation acceleration (px/sec^2). Used when a fling is making the views slide to a pane.
     */
    private final int mMaximumAcceleration;

    /**
     * Need to know how many pixels of motion constitutes motion for the pane.
     */
    private final float mTouchSlop;

    /**
     * The velocity units to use.
     */
    private final int mVelocityUnits;

    /**
     * The fling threshold (px) for how far the pane has to be moved to slide on to the other pane.
     */
    private final int mFlingThreshold;

    /**
     * The handler for animation.
     */
    private final Handler mSlidingHandler;

    /**
     * The current animated left position of the content pane in pixels.
     */
    private float mAnimationPosition;

    /**
     * The current animation acceleration (px/sec^2).
     */
    private float mAnimatedAcceleration;

    /**
     * The current animation velocity (px/sec).
     */
    private float mAnimatedVelocity;

    /**
     * The target time of the next frame animation.
     */
    private long mCurrentAnimationTime;

    /**
     * The previous time code of the animation.
     */
    private long mAnimationLastTime;

    /**
     * The peek width for the left view.
     */
    private int mLeftPeekWidth;

    /**
     * The peek width for the right view.
     */
    private int mRightPeekWidth;

    /**
     * The width in pixels of the shadow drawn beside the content pane.
     */
    private int mShadowWidth;

    /**
     * The interaction width of how much space from the content pane is available to trigger the sliding view.
     */
    private int mBezelWidth;

    /**
     * An original bezel width saved in case it is set to zero with {@link #setBezelWidth(boolean)}.
     */
    private int mOriginalBezelWidth;

    /**
     * The resource Id of the content pane.
     */
    private int mContentPaneId;

    /**
     * The resource Id of the left launcher.
     */
    private int mLeftLauncherId;

    /**
     * The resource Id of the right launcher.
     */
    private int mRightLauncherId;

    /**
     * The view of the content pane.
     */
    private View mContentPane;

    /**
     * The view that launches the left pane.
     */
    private View mLeftLauncher;

    /**
     * The view that launches the right pane.
     */
    private View mRightLauncher;

    /**
     * The listener for when the active pane is changing.
     */
    private OnPaneChangedListener mOnPaneChangedListener;

    /**
     * The listener for the slider scroll events.
     */
    private OnSliderScrollListener mOnSliderScrollListener;

    /**
     * This maintains the current active pane.
     */
    private int mCurrentPane;

    /**
     * This maintains the current interaction side.
     */
    private int mInteractionSide = NO_INTERACTION;

    /**
     * True if it is possible to slide the views because the down motion event started in a valid interaction window.
     */
    private boolean mSlidePossible;

    /**
     * If the user is actively bringing the slider view across the screen.
     */
    private boolean mTracking;

    /**
     * A temp rect used for interaction check.
     */
    private final Rect mTempRect1 = new Rect();

    /**
     * Another temp rect used for interaction check.
     */
    private final Rect mTempRect2 = new Rect();

    /**
     * If this slider is currently animating (i.e. the content pane is moving into position).
     */
    private boolean mAnimating;

    /**
     * Saved velocity tracker for use in detecting fling intent.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * The X position of the down motion event.
     */
    private float mDownX;

    /**
     * Predicate for when the slider is in a state to not accept user interaction.
     */
    private boolean mLocked;

    /**
     * Animates the content pane into view after the slider has been locked.
     */
    private final Runnable mShowContentPaneRunnable = new ShowContentPaneTask(this);

    /**
     * The distance between the touch X position and the left edge of the content pane.
     */
    private int mTouchXDelta;

    /**
     * The shadow drawable for the left view.
     */
    private GradientDrawable mLeftDrawable;

    /**
     * The shadow drawable for the right view.
     */
    private GradientDrawable mRightDrawable;

    /**
     * A simple (x,y) coordinate used for retrieving the screen location of a launcher.
     */
    int[] location = new int[2];

    /**
     * Construct this slider view with the XML attributes.
     *
     * @param context
     *            the context using this view
     * @param attrs
     *            the attributes for this pane
     * @param defStyle
     *            the style
     */
    public DualSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index into the Styleable.DualSlider array: 0 is the content pane
        // id, 1 to 4 are the left peek, right peek, shadow and bezel dimensions, and 5 and 6 are
        // the launcher ids. Every default is in raw pixels.
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.DualSlider, defStyle, 0);

        mLeftPeekWidth = (int) a.getDimension(1, 30); // left peek width, 30 px
        mRightPeekWidth = (int) a.getDimension(2, 30); // right peek width, 30 px
        mShadowWidth = (int) a.getDimension(3, 10); // shadow width, 10px
        mBezelWidth = (int) a.getDimension(4, 10); // bezel width, 10px
        // Kept so that setBezelWidth(false) can restore the bezel after it has been set to zero.
        mOriginalBezelWidth = mBezelWidth;

        mContentPaneId = a.getResourceId(0, 0);
        // A resource id of 0 means the attribute is absent. The slider cannot work without a
        // content pane, so inflation fails here.
        if (mContentPaneId == 0) {
            throw new IllegalArgumentException(
                    "The ContentPane attribute is required and must refer to a valid child.");
        }

        // Launcher ids are optional. A 0 leaves that launcher null, and every use of a launcher
        // checks for null.
        mLeftLauncherId = a.getResourceId(5, 0);
        mRightLauncherId = a.getResourceId(6, 0);

        final float density = getResources().getDisplayMetrics().density;

        // Converts each dip constant to pixels, rounding to nearest. At density 1.5, TAP_THRESHOLD
        // 10 gives (int)(15 + 0.5) = 15 px, and MAXIMUM_MAJOR_VELOCITY 200 gives 300 px/sec.
        mTapThreshold = (int) (TAP_THRESHOLD * density + 0.5f);
        mMaximumTapVelocity = (int) (MAXIMUM_TAP_VELOCITY * density + 0.5f);
        mMaximumMinorVelocity = (int) (MAXIMUM_MINOR_VELOCITY * density + 0.5f);
        mMaximumMajorVelocity = (int) (MAXIMUM_MAJOR_VELOCITY * density + 0.5f);
        mMaximumAcceleration = (int) (MAXIMUM_ACCELERATION * density + 0.5f);
        // Passed to computeCurrentVelocity as its time unit in milliseconds; at density 2 it is
        // 2000.
        mVelocityUnits = (int) (VELOCITY_UNITS * density + 0.5f);
        // The platform has already scaled this value, so there is no density conversion.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFlingThreshold = (int) (FLING_THRESHOLD * density + 0.5f);

        a.recycle();

        // The cast requires these resources to inflate as GradientDrawable; any other drawable
        // type throws ClassCastException here.
        mLeftDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.side_nav_drop_shadow_left);
        mLeftDrawable.setShape(GradientDrawable.RECTANGLE);

        mRightDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.side_nav_drop_shadow_right);
        mRightDrawable.setShape(GradientDrawable.RECTANGLE);

        // Receives the MSG_ANIMATE messages that drive each animation frame.
        mSlidingHandler = new SlidingHandler(this);
    }

    /**
     * Construct this slider view with the XML attributes and the default style.
     *
     * @param context
     *            the context using this view
     * @param attrs
     *            the attributes for this pane
     */
    public DualSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Looks up the content pane and each of the side launchers.
     */
    @Override
    protected void onFinishInflate() {
        // Children only exist after inflation; the constructor can only record their ids.
        mContentPane = findViewById(mContentPaneId);

        // Later methods use mContentPane without a null check, so a missing child must fail here.
        if (mContentPane == null) {
            throw new IllegalArgumentException(
                    "The ContentPane attribute is must refer to an existing child.");
        }

        if (mLeftLauncherId != 0) {
            mLeftLauncher = findViewById(mLeftLauncherId);
        }

        if (mRightLauncherId != 0) {
            mRightLauncher = findViewById(mRightLauncherId);
        }
    }

    /**
     * @see android.view.View#measure(int, int)
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The spec sizes become the final size, which has no meaning for UNSPECIFIED, so such a
        // parent is rejected.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("DualSlider cannot have UNSPECIFIED dimensions");
        }

        // Only the content pane is measured here; no other child is.
        measureChild(mContentPane, widthMeasureSpec, heightMeasureSpec);

        this.setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
     *
     * @param canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadows are drawn after the children so they sit on top of them.
        super.dispatchDraw(canvas);

        // draw the drop shadows while the content pane is moving or a side pane is showing
        if (mTracking || mAnimating || mCurrentPane != CONTENT_PANE) {
            // the left shadow beside the left edge of the content pane
            mLeftDrawable.setBounds(0, 0, mShadowWidth, getHeight());
            canvas.save();
            // The drawable is bounded at the origin, so this translation puts it just left of the
            // content pane. For example, left 1050 with a 10 px shadow covers x 1040 to 1050.
            canvas.translate(mContentPane.getLeft() - mShadowWidth, 0);
            mLeftDrawable.draw(canvas);
            canvas.restore();
        }

        if (mTracking || mAnimating || mCurrentPane != CONTENT_PANE) {
            // the right shadow beside the right edge of the content pane
            mRightDrawable.setBounds(0, 0, mShadowWidth, getHeight());
            canvas.save();
            // Starts at the content pane's right edge and extends outward.
            canvas.translate(mContentPane.getRight(), 0);
            mRightDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * @see android.view.View#layout(int, int, int, int)
     *
     * @param l
     *            the left edge of the slider
     * @param t
     *            the top edge of the slider
     * @param r
     *            the right edge of the slider
     * @param b
     *            the bottom edge of the slider
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While an animation runs with no finger down, layout must not move the pane; the frames
        // position it through moveContentPane. resetAnimatingAndDoLayout clears mAnimating before
        // requesting layout, so the final pass goes through.
        if (!mTracking && mAnimating) {
            return;
        }

        final int width = r - l;

        View menuView = mContentPane;

        int childRight = menuView.getMeasuredWidth();
        int childBottom = menuView.getMeasuredHeight();

        int menuLeft = 0;

        // Resting positions with width 1080 and 30 px peeks: the content sits at 1050 to show the
        // left pane and at 30 - 1080 = -1050 to show the right pane, leaving a 30 px strip of
        // content visible. Otherwise it sits at 0.
        if (mCurrentPane == LEFT_PANE) {
            menuLeft = width - mLeftPeekWidth;
        } else if (mCurrentPane == RIGHT_PANE) {
            menuLeft = (mRightPeekWidth - width);
        }

        // During a drag the finger position wins over the resting position, so a layout pass does
        // not snap the pane back.
        if (mTracking) {
            menuLeft = menuView.getLeft();
        }

        menuView.layout(menuLeft, 0, menuLeft + childRight, 0 + childBottom);
    }

    /**
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     *
     * @param ev
     * @return true if this slider owns the motion and should be sent touch events for that motion
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets children receive touches while locked; onTouchEvent consumes
        // anything that still reaches this view.
        if (mLocked) {
            return false;
        }

        final int action = ev.getAction();

        float x = ev.getX();
        float y = ev.getY();
        boolean result = false;

        View contentView = mContentPane;

        Rect leftRect = mTempRect1;
        Rect rightRect = mTempRect2;
        leftRect.setEmpty();
        rightRect.setEmpty();

        // Launcher hits are tested in screen coordinates because the launchers may be nested at
        // any depth below this view.
        boolean inLeftPressedImage = isLeftLauncherPressed(ev);
        boolean inRightPressedImage = isRightLauncherPressed(ev);

        // Setup rects for interaction window
        boolean initiateInteraction = false;
        // With the content pane showing, a drag may start from a bezel strip at either edge of it.
        // With a side pane open, it may start only from the visible peek strip, and the open pane
        // fixes the side.
        if (mCurrentPane == CONTENT_PANE) {
            leftRect.set(contentView.getLeft(), 0, contentView.getLeft() + mBezelWidth, getHeight());
            rightRect.set(contentView.getRight() - mBezelWidth, 0, contentView.getRight(), getHeight());
            initiateInteraction = false;
        } else {
            if (mCurrentPane == LEFT_PANE) {
                mInteractionSide = LEFT_INTERACTION;
                leftRect.set(contentView.getLeft(), 0, contentView.getLeft() + mLeftPeekWidth, getHeight());
            } else {
                mInteractionSide = RIGHT_INTERACTION;
                rightRect.set(contentView.getRight()
                    - mRightPeekWidth, 0, contentView.getRight(), getHeight());
            }

            // With a side pane open, a touch on the peek strip starts tracking at once, without
            // waiting for the touch slop.
            initiateInteraction = true;
        }

        // A new touch during an animation is taken from the children; onTouchEvent keeps consuming
        // events while mAnimating is set.
        if (action == MotionEvent.ACTION_DOWN && mAnimating) {
            // intercept touches while the pane is animating
            return true;
        }

        // Update the pressed state of the launchers
        if (mLeftLauncher != null) {
            // The pressed state follows every intercepted event, so a finger sliding off a
            // launcher unpresses it.
            mLeftLauncher.setPressed(inLeftPressedImage);
        }

        if (mRightLauncher != null) {
            mRightLauncher.setPressed(inRightPressedImage);
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mDownX = x;

            if (leftRect.contains((int) x, (int) y)) {
                mInteractionSide = LEFT_INTERACTION;
                mSlidePossible = true;
            } else if (rightRect.contains((int) x, (int) y)) {
                mInteractionSide = RIGHT_INTERACTION;
                mSlidePossible = true;
            } else {
                mSlidePossible = false;
            }

            if (initiateInteraction && mSlidePossible) {
                startTracking(ev);
                result = true;
            }

            break;
        case MotionEvent.ACTION_MOVE:
            if (mSlidePossible) {
                float delta = x - mDownX;

                // && binds tighter than ||. From the content pane, a left-bezel drag must move
                // right by more than the touch slop, and a right-bezel drag must move left by more
                // than it. With a slop of 16, a down at x 5 on the left bezel needs x above 21.
                if (initiateInteraction
                    || mInteractionSide == LEFT_INTERACTION
                    && delta > mTouchSlop
                    || mInteractionSide == RIGHT_INTERACTION
                    && delta < -mTouchSlop) {
                    startTracking(ev);
                    result = true;
                }
            }

            break;
        default:
            break;
        }

        return result;
    }

    /**
     * Convenience method for starting the sliding motion.
     *
     * @param ev
     *            the motion event that got triggered
     */
    private void startTracking(MotionEvent ev) {
        mTracking = true;
        prepareContent();

        if (mOnSliderScrollListener != null) {
            mOnSliderScrollListener.onScrollStarted(mInteractionSide);
        }

        int left = mContentPane.getLeft();
        // Keeps the grab offset so the pane does not jump under the finger. Touching at 1060 with
        // the pane at 1050 gives 10, and a move to 900 then places the pane at 890.
        mTouchXDelta = (int) ev.getX() - left;

        // Must come before addMovement, because prepareTracking obtains the VelocityTracker that
        // addMovement uses.
        prepareTracking(left, mInteractionSide);
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Convenience method for checking if the motion event is for the right launcher.
     *
     * @param ev The motion event to check.
     * @return <code>true</code> if this was in the right launcher, <code>false</code> otherwise.
     */
    private boolean isRightLauncherPressed(MotionEvent ev) {
        boolean inRightPressedImage = false;
        if (mRightLauncher != null) {
            mRightLauncher.getLocationOnScreen(location);
            int rightLeft = location[0];
            int rightTop = location[1];
            int rightWidth = mRightLauncher.getWidth();
            int rightHeight = mRightLauncher.getHeight();

            // Raw coordinates match getLocationOnScreen. The bounds are strict, so a touch on the
            // launcher's outermost pixel does not count.
            inRightPressedImage = ev.getRawX() > rightLeft && ev.getRawX() < (rightLeft
                + rightWidth) && ev.getRawY() > rightTop && ev.getRawY() < (rightTop + rightHeight);
        }

        return inRightPressedImage;
    }

    /**
     * Convenience method for checking if the motion event is for the left launcher.
     *
     * @param ev The motion event to check.
     * @return <code>true</code> if this was in the left launcher, <code>false</code> otherwise.
     */
    private boolean isLeftLauncherPressed(MotionEvent ev) {
        boolean inLeftPressedImage = false;
        if (mLeftLauncher != null) {
            mLeftLauncher.getLocationOnScreen(location);
            int leftLeft = location[0];
            int leftTop = location[1];
            int leftWidth = mLeftLauncher.getWidth();
            int leftHeight = mLeftLauncher.getHeight();

            // Uses the same strict screen-coordinate test as the right launcher.
            inLeftPressedImage = ev.getRawX() > leftLeft && ev.getRawX() < (leftLeft
                + leftWidth) && ev.getRawY() > leftTop && ev.getRawY() < (leftTop + leftHeight);
        }

        return inLeftPressedImage;
    }

    /**
     * Receive the touch motion event.
     *
     * @param ev
     *            the touch event for the motion
     * @return true if this slider handled the event (always while locked), false if it did not
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, every touch that reaches here is consumed and ignored.
        if (mLocked) {
            return true;
        }

        boolean result = false;

        if (mTracking) {
            mVelocityTracker.addMovement(ev);

            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The new position is clamped to the interaction side's range inside
                // moveContentPane.
                moveContentPane((int) ev.getX() - mTouchXDelta, mInteractionSide);

                break;
            case MotionEvent.ACTION_UP:
            // A cancel settles the pane exactly like a release.
            case MotionEvent.ACTION_CANCEL:
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(mVelocityUnits);

                float yVelocity = velocityTracker.getYVelocity();
                float xVelocity = velocityTracker.getXVelocity();
                boolean negative;

                // The sign comes only from the horizontal component; the vertical part adds
                // magnitude only.
                negative = xVelocity < 0;
                if (yVelocity < 0) {
                    yVelocity = -yVelocity;
                }

                // The vertical part is capped at the minor velocity so a mostly vertical swipe
                // cannot produce a strong fling. At density 1 with x -300 and y 500, y is capped
                // to 150, hypot gives about 335, and the sign makes it -335.
                if (yVelocity > mMaximumMinorVelocity) {
                    yVelocity = mMaximumMinorVelocity;
                }

                float velocity = (float) Math.hypot(xVelocity, yVelocity);
                if (negative) {
                    velocity = -velocity;
                }

                final int left = mContentPane.getLeft();
                final int right = mContentPane.getRight();

                // If the velocity is less than the tap velocity and the pane is still
                // within the tap threshold of its edge, it is treated as a tap.
                if (Math.abs(velocity) < mMaximumTapVelocity) {
                    boolean tapLeftPane = false;
                    boolean tapRightPane = false;

                    // For the left side, the pane is still within the threshold of 0 (content
                    // showing) or of width - leftPeek (left pane open). For the right side, the
                    // right edge is within the threshold of the view's right edge, or of rightPeek
                    // when the right pane is open.
                    if (mInteractionSide == LEFT_INTERACTION) {
                        tapLeftPane = mCurrentPane == CONTENT_PANE && left < mTapThreshold;

                        tapRightPane = mCurrentPane == LEFT_PANE
                            && left > getWidth() - mLeftPeekWidth - mTapThreshold;
                    } else {
                        tapLeftPane = mCurrentPane == CONTENT_PANE && getWidth() - right < mTapThreshold;

                        tapRightPane = mCurrentPane == RIGHT_PANE && right < (mRightPeekWidth
                                + mTapThreshold);
                    }

                    // A slow release near the resting spot closes an open side pane, or opens the
                    // pane of a pressed launcher. Anything else settles by the normal fling rules.
                    if (tapLeftPane || tapRightPane) {
                        if (mCurrentPane != CONTENT_PANE) {
                            animateShowContentPane(left, mInteractionSide);
                        } else if (isLeftLauncherPressed(ev)) {
                            animateShowLeftPane();
                        } else if (isRightLauncherPressed(ev)) {
                            animateShowRightPane();
                        } else {
                            performFling(left, velocity, false);
                        }
                    } else {
                        performFling(left, velocity, false);
                    }
                } else {
                    performFling(left, velocity, false);
                }

                break;
            case MotionEvent.ACTION_DOWN:
            default:
                break;
            }
        }

        // Reports the event as handled while tracking or animating, so the rest of the gesture
        // keeps coming to this view.
        if (mTracking || mAnimating || super.onTouchEvent(ev)) {
            result = true;
        }

        return result;
    }

    /**
     * Removes posted events from handler.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending lock runnable so it never animates a detached view.
        removeCallbacks(mShowContentPaneRunnable);
    }

    /**
     * Sets the bezel size (interaction width) to zero or back to original size depending on the given flag.
     * @param hasNav A <code>true</code> will set the bezel width to zero and <code>false</code> to original size.
     */
    public void setBezelWidth(boolean hasNav) {
        // A zero-width bezel strip contains no point, so drags can no longer start from the
        // content pane. An open side pane still responds through its peek strip.
        if (hasNav) {
            mBezelWidth = 0;
        } else {
            mBezelWidth = mOriginalBezelWidth;
        }

        invalidate();
    }

    /**
     * Gets the current left peek width.
     *
     * @return The current left peek width in pixels.
     */
    public int getLeftPeekWidth() {
        return mLeftPeekWidth;
    }

    /**
     * Sets view to specified left peek width.
     *
     * @param leftWidth
     *            the size to expose the left pane in pixels.
     */
    public void setLeftPeekWidth(int leftWidth) {
        setLeftPeekWidth(leftWidth, true);
    }

    /**
     * Set the left peek width, invalidate and request layout if requested.
     *
     * @param leftWidth
     *            The left peek width.
     * @param animating
     *            Flag to invalidate and request layout for a new measurement and layout pass.
     */
    public void setLeftPeekWidth(int leftWidth, boolean animating) {
        // Setting the same width does nothing. With animating false, the width is stored without a
        // layout and takes effect on the next layout pass.
        if (mLeftPeekWidth != leftWidth) {
            mLeftPeekWidth = leftWidth;

            if (animating) {
                invalidate();
                requestLayout();
            }
        }
    }

    /**
     * The right peek width.
     *
     * @return The right peek width.
     */
    public int getRightPeekWidth() {
        return mRightPeekWidth;
    }

    /**
     * Set the right peek width, invalidate and request layout if requested.
     *
     * @param rightWidth
     *            The right peek width.
     * @param animating
     *            Flag to invalidate and request layout for a new measurement and layout pass.
     */
    public void setRightPeekWidth(int rightWidth, boolean animating) {
        // Follows the same rules as setLeftPeekWidth.
        if (mRightPeekWidth != rightWidth) {
            mRightPeekWidth = rightWidth;

            if (animating) {
                invalidate();
                requestLayout();
            }
        }
    }

    /**
     * Sets view to specified right width.
     *
     * @param rightWidth
     *            The size to expose the right pane in pixels.
     */
    public void setRightPeekWidth(int rightWidth) {
        setRightPeekWidth(rightWidth, true);
    }

    /**
     * Sets up the content pane.
     */
    private void prepareContent() {
        // While animating, this must not reset the pane's position with a layout.
        if (mAnimating) {
            return;
        }

        View content = mContentPane;

        // A pending layout is resolved at once: the pane is measured exactly to this view's size
        // and placed at left 0, so tracking starts from valid bounds.
        if (content.isLayoutRequested()) {
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0 + (getRight() - getLeft()),
                    MeasureSpec.EXACTLY);

            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getBottom() - getTop(),
                    MeasureSpec.EXACTLY);

            content.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            content.layout(0, 0, 0 + content.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }

    /**
     * Convenience method for animating to the right pane. Prepares tracking and flings the content pane in that
     * direction.
     * @param left The current content pane left position.
     * @param side The interaction side.
     */
    private void animateShowRightPane(int left, int side) {
        prepareContent();
        prepareTracking(left, side);
        // The acceleration constant doubles as the starting velocity, negative to head left.
        // always forces the move toward the side pane.
        performFling(left, -mMaximumAcceleration, true);
    }

    /**
     * Convenience method for animating to the left pane. Prepares tracking and flings the content pane in that
     * direction.
     * @param left The current content pane left position.
     * @param side The interaction side.
     */
    private void animateShowLeftPane(int left, int side) {
        prepareContent();
        prepareTracking(left, side);
        // The same as the right case, but positive, so the pane heads right and reveals the left
        // pane.
        performFling(left, mMaximumAcceleration, true);
    }

    /**
     * Convenience method for animating back to the content pane. Prepares tracking and flings the content pane away
     * from the given interaction side.
     *
     * @param left
     *            the current content pane left position
     * @param side
     *            the interaction side
     */
    private void animateShowContentPane(int left, int side) {
        prepareContent();
        prepareTracking(left, side);

        // Closing moves against the open side: an open left pane closes leftward, an open right
        // pane rightward.
        if (side == LEFT_INTERACTION) {
            performFling(left, -mMaximumAcceleration, true);
        } else if (side == RIGHT_INTERACTION) {
            performFling(left, mMaximumAcceleration, true);
        }
    }

    /**
     * Based on the left parameter, which is the current content pane position, starts animating the content pane
     * towards a pane.
     *
     * @param left
     *            the content pane left position in pixels
     * @param velocity
     *            the velocity from the motion event
     * @param always
     *            true if it should always result in a fling
     */
    private void performFling(int left, float velocity, boolean always) {
        // Every animation starts here. This sets the start state, picks the acceleration,
        // schedules the first frame and ends tracking.
        mAnimationPosition = left;
        mAnimatedVelocity = velocity;

        // Position conditions (where it is heading)
        int right = mContentPane.getRight();
        int width = getRight();
        // Only right-side interaction uses the right-side rules; every other side follows the
        // left-side rules.
        boolean pos2Right = (mInteractionSide == RIGHT_INTERACTION);
        boolean pos2text = false;

        // pos2text means the pane has travelled past the fling threshold from its resting
        // position. With threshold 50, width 1080 and 30 px peeks: from the content pane, left >
        // 50 or right < 1030; from the left pane, left < 1000; from the right pane, right > 80.
        if (mCurrentPane == CONTENT_PANE) {
            if (pos2Right) {
                if (right < width - mFlingThreshold) {
                    pos2text =  true;
                }
            } else if (left > mFlingThreshold) {
                pos2text = true;
            }
        } else if (mCurrentPane == LEFT_PANE) {
            if (left < width - mLeftPeekWidth - mFlingThreshold) {
                pos2text = true;
            }
        } else if (right > mFlingThreshold + mRightPeekWidth) {
            pos2text = true;
        }

        // Velocity conditions (how fast it is heading there)
        boolean vel2Right = false;

        // vel2Right means the speed is beyond the major velocity in the direction that leaves the
        // current resting position: from the content pane, leftward for the right side and
        // rightward for the left side; from a side pane, back toward 0.
        if (pos2Right == (mCurrentPane == CONTENT_PANE)) {
            if (velocity < -mMaximumMajorVelocity) {
                vel2Right = true;
            }
        } else if (velocity > mMaximumMajorVelocity) {
            vel2Right = true;
        }

        // Any of always, vel2Right or pos2text makes the pane leave its current resting position;
        // otherwise it accelerates back to it. From the content pane, leaving means heading toward
        // the interaction side's pane; from a side pane, it means heading back toward 0.
        if (mCurrentPane == CONTENT_PANE) {
            if (always || vel2Right || pos2text) {
                if (pos2Right) {
                    mAnimatedAcceleration = -mMaximumAcceleration;
                    // A starting velocity opposed to the chosen acceleration is set to 0, so the
                    // pane never drifts away from its target first.
                    if (velocity > 0) {
                        mAnimatedVelocity = 0;
                    }
                } else {
                    mAnimatedAcceleration = mMaximumAcceleration;
                    if (velocity < 0) {
                        mAnimatedVelocity = 0;
                    }
                }
            } else {
                if (pos2Right) {
                    mAnimatedAcceleration = mMaximumAcceleration;
                    if (velocity < 0) {
                        mAnimatedVelocity = 0;
                    }
                } else {
                    mAnimatedAcceleration = -mMaximumAcceleration;
                    if (velocity > 0) {
                        mAnimatedVelocity = 0;
                    }
                }
            }
        } else {
            if (always || vel2Right || pos2text) {
                if (pos2Right) {
                    mAnimatedAcceleration = mMaximumAcceleration;
                    if (velocity < 0) {
                        mAnimatedVelocity = 0;
                    }
                } else {
                    mAnimatedAcceleration = -mMaximumAcceleration;
                    if (velocity > 0) {
                        mAnimatedVelocity = 0;
                    }
                }
            } else {
                if (pos2Right) {
                    mAnimatedAcceleration = -mMaximumAcceleration;
                    if (velocity > 0) {
                        mAnimatedVelocity = 0;
                    }
                } else {
                    mAnimatedAcceleration = mMaximumAcceleration;
                    if (velocity < 0) {
                        mAnimatedVelocity = 0;
                    }
                }
            }
        }

        // The first frame is due one frame later; 1000 / 60 truncates to 16 ms.
        long now = SystemClock.uptimeMillis();
        mAnimationLastTime = now;
        mCurrentAnimationTime = now + ANIMATION_FRAME_DURATION;
        mAnimating = true;
        // Removing queued frames keeps a single frame chain even when a fling restarts a running
        // animation.
        mSlidingHandler.removeMessages(MSG_ANIMATE);
        mSlidingHandler.sendMessageAtTime(mSlidingHandler.obtainMessage(MSG_ANIMATE),
                mCurrentAnimationTime);
        // Ends touch tracking only; the animation continues on its own.
        stopTracking();
    }

    /**
     * Gets ready to enter the tracking state.
     *
     * @param left
     *            the left position of the content pane.
     * @param side
     *            the user interaction side
     */
    private void prepareTracking(int left, int side) {
        // A new VelocityTracker is obtained on every call; stopTracking recycles it.
        mTracking = true;
        mVelocityTracker = VelocityTracker.obtain();
        boolean opening = (mCurrentPane != CONTENT_PANE);

        // With a side pane open, the pane snaps to that pane's fully open position, and mAnimating
        // is set so onLayout will not move it. performFling then overwrites position and velocity
        // and sends the first frame.
        if (opening) {
            // We already have the menu open, so just fling it
            mAnimatedAcceleration = mMaximumAcceleration;

            if (mCurrentPane == LEFT_PANE) {
                mAnimatedVelocity = mMaximumMajorVelocity;
                mAnimationPosition = getWidth() - mLeftPeekWidth;
            } else if (mCurrentPane == RIGHT_PANE) {
                mAnimatedVelocity = -mMaximumMajorVelocity;
                mAnimationPosition = (mRightPeekWidth - getWidth());
            }

            moveContentPane((int) mAnimationPosition, side);
            mAnimating = true;
            mSlidingHandler.removeMessages(MSG_ANIMATE);

            long now = SystemClock.uptimeMillis();
            mAnimationLastTime = now;
            mCurrentAnimationTime = now + ANIMATION_FRAME_DURATION;
            mAnimating = true;
        } else {
            // From the content pane, a running animation is cancelled and the finger takes over at
            // the current position.
            if (mAnimating) {
                resetAnimatingAndDoLayout();
                mSlidingHandler.removeMessages(MSG_ANIMATE);
            }

            moveContentPane(left, side);
        }
    }

    /**
     * Convenience method for stopping animating and going directly to a layout request, so the slider lays out its
     * content pane again.
     */
    private void resetAnimatingAndDoLayout() {
        // mAnimating must be false before requestLayout, because onLayout skips a pass while
        // animating without tracking.
        mAnimating = false;
        invalidate();
        requestLayout();
    }

    /**
     * Move the content pane to the given location. These values can be the SHOW_* constants or actual pixel locations.
     *
     * @param location
     *            the location of the content pane.
     * @param side
     *            bias either left or right in the case of bringing in a side view.
     */
    private void moveContentPane(int location, int side) {
        View content = mContentPane;

        // Determine difference and how far to move
        if (location == SHOW_CONTENT_PANE) {
            content.offsetLeftAndRight(-content.getLeft());
            invalidate();
        } else if (location == SHOW_LEFT_PANE) {
            content.offsetLeftAndRight(getWidth() - mLeftPeekWidth - content.getLeft());
            invalidate();
        } else if (location == SHOW_RIGHT_PANE) {
            content.offsetLeftAndRight(mRightPeekWidth - getWidth() - content.getLeft());
            invalidate();
        } else {
            int delta = location - content.getLeft();
            int oldX = content.getLeft();

            // Keep the content pane within the bounds of the interaction side
            if (side == LEFT_INTERACTION) {
                if (location < 0) {
                    delta = -oldX;
                } else if (delta > getWidth() - mLeftPeekWidth - oldX) {
                    delta = getWidth() - mLeftPeekWidth - oldX;
                }
            } else if (side == RIGHT_INTERACTION) {
                if (location < mRightPeekWidth - getWidth()) {
                    delta = mRightPeekWidth - getWidth() - oldX;
                } else if (delta > -oldX) {
                    delta = -oldX;
                }
            }

            content.offsetLeftAndRight(delta);
            invalidate();
        }

        // The listener receives the resulting left edge after every move, including moves to a
        // sentinel position.
        if (mOnSliderScrollListener != null) {
            mOnSliderScrollListener.onScrolling(side, content.getLeft());
        }
    }

    /**
     * Basic clean up of the tracking state.
     */
    private void stopTracking() {
        // This also runs at the start of every fling, so listeners see onScrollEnded when the
        // finger lifts, not when the animation stops.
        mTracking = false;

        if (mLeftLauncher != null) {
            mLeftLauncher.setPressed(false);
        }

        if (mRightLauncher != null) {
            mRightLauncher.setPressed(false);
        }

        if (mOnSliderScrollListener != null) {
            mOnSliderScrollListener.onScrollEnded();
        }

        // A recycled tracker must not be reused; nulling it also makes a second call harmless.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Per frame of the animation sequence.
     */
    void doAnimation() {
        // Runs on each MSG_ANIMATE. The pane snaps to a resting position once it reaches the open
        // edge (within 1 px) or crosses 0; otherwise it moves and schedules the next frame.
        if (mAnimating) {
            incrementAnimation();

            if (mInteractionSide == LEFT_INTERACTION) {
                // For example, with width 1080 and a 30 px peek, the animation finishes at 1049 or
                // more.
                if (mAnimationPosition >= getWidth() - mLeftPeekWidth - 1) {
                    // Clearing mAnimating first lets the requested layout honour the new current
                    // pane.
                    resetAnimatingAndDoLayout();
                    showLeftPane();
                } else if (mAnimationPosition < 0.0) {
                    resetAnimatingAndDoLayout();
                    showContentPane();
                } else {
                    moveContentPane((int) mAnimationPosition, mInteractionSide);
                    // The next frame time advances by a fixed step from the previous target, not
                    // from now, so handler delays do not make the schedule drift.
                    mCurrentAnimationTime += ANIMATION_FRAME_DURATION;
                    mSlidingHandler.sendMessageAtTime(mSlidingHandler.obtainMessage(MSG_ANIMATE),
                            mCurrentAnimationTime);
                }
            } else if (mInteractionSide == RIGHT_INTERACTION) {
                if (mAnimationPosition <= mRightPeekWidth - getWidth() - 1) {
                    resetAnimatingAndDoLayout();
                    showRightPane();
                } else if (mAnimationPosition > 0.0) {
                    resetAnimatingAndDoLayout();
                    showContentPane();
                } else {
                    moveContentPane((int) mAnimationPosition, mInteractionSide);
                    mCurrentAnimationTime += ANIMATION_FRAME_DURATION;
                    mSlidingHandler.sendMessageAtTime(mSlidingHandler.obtainMessage(MSG_ANIMATE),
                            mCurrentAnimationTime);
                }
            }
        }
    }

    /**
     * Advance the animated position and velocity of the content pane.
     */
    private void incrementAnimation() {
        long now = SystemClock.uptimeMillis();

        // Uses real elapsed time, so a late frame takes a larger step instead of slowing the
        // motion.
        float t = (now - mAnimationLastTime) / 1000.0f; // ms -> s

        final float position = mAnimationPosition;
        final float v = mAnimatedVelocity; // px/s
        final float a = mAnimatedAcceleration; // px/s/s
        // Constant-acceleration step. With v 400, a 2000 and t 0.016, the position grows by 6.4 +
        // 0.256 = 6.656 px and the velocity becomes 432.
        mAnimationPosition = position + (v * t) + (0.5f * a * t * t); // px
        mAnimatedVelocity = v + (a * t); // px/s
        mAnimationLastTime = now; // ms
    }

    /**
     * Show content pane instantaneously.
     */
    public void showContentPaneNow() {
        showContentPane();
        invalidate();
        requestLayout();

        // Only the move to the content pane announces a window state change; the side-pane
        // variants send none.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    /**
     * Show the left pane instantaneously.
     */
    public void showLeftPaneNow() {
        showLeftPane();
        invalidate();
        requestLayout();
    }

    /**
     * Shows the right pane instantaneously.
     */
    public void showRightPaneNow() {
        showRightPane();
        invalidate();
        requestLayout();
    }

    /**
     * Initialize a series of events to animate the right pane to show from the content pane.
     */
    public void animateShowRightPane() {
        // Does nothing when the right pane is already showing. The animation continues after this
        // method returns.
        if (mCurrentPane != RIGHT_PANE) {
            mInteractionSide = RIGHT_INTERACTION;

            OnSliderScrollListener listener = mOnSliderScrollListener;

            if (listener != null) {
                listener.onScrollStarted(RIGHT_INTERACTION);
            }

            animateShowRightPane(mContentPane.getLeft(), RIGHT_INTERACTION);

            if (listener != null) {
                listener.onScrollEnded();
            }
        }
    }

    /**
     * Initialize a series of events to animate the left pane to show from the content pane.
     */
    public void animateShowLeftPane() {
        // Does nothing when the left pane is already showing. The animation continues after this
        // method returns.
        if (mCurrentPane != LEFT_PANE) {
            mInteractionSide = LEFT_INTERACTION;

            OnSliderScrollListener listener = mOnSliderScrollListener;

            if (listener != null) {
                listener.onScrollStarted(LEFT_INTERACTION);
            }

            animateShowLeftPane(mContentPane.getLeft(), LEFT_INTERACTION);

            if (listener != null) {
                listener.onScrollEnded();
            }
        }
    }

    /**
     * Initialize a series of events to animate the content pane back into view from a side pane.
     */
    public void animateShowContentPane() {
        // Does nothing when the content pane is showing. The interaction side follows the open
        // pane so the fling heads back toward 0. mLocked does not block this, so the lock task can
        // run it.
        if (mCurrentPane != CONTENT_PANE) {
            int side = NO_INTERACTION;

            if (mCurrentPane == LEFT_PANE) {
                side = LEFT_INTERACTION;
            } else if (mCurrentPane == RIGHT_PANE) {
                side = RIGHT_INTERACTION;
            }

            OnSliderScrollListener listener = mOnSliderScrollListener;

            if (listener != null) {
                listener.onScrollStarted(side);
            }

            mInteractionSide = side;

            if (mCurrentPane == LEFT_PANE) {
                animateShowContentPane(mContentPane.getLeft(), side);
            } else if (mCurrentPane == RIGHT_PANE) {
                animateShowContentPane(mContentPane.getLeft(), side);
            }

            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

            if (listener != null) {
                listener.onScrollEnded();
            }
        }
    }

    /**
     * Accessory method that will adjust all views to the right pane.
     */
    private void showRightPane() {
        // Updates the side so later gestures and frames use the right side's clamping.
        mInteractionSide = RIGHT_INTERACTION;
        moveContentPane(SHOW_RIGHT_PANE, RIGHT_INTERACTION);

        // The listener hears only real changes; showing the current pane again only moves the
        // view.
        if (mCurrentPane != RIGHT_PANE) {
            int oldPane = mCurrentPane;
            mCurrentPane = RIGHT_PANE;

            if (mOnPaneChangedListener != null) {
                mOnPaneChangedListener.onPaneShown(oldPane, mCurrentPane);
            }
        }
    }

    /**
     * Accessory method that will adjust all the views to the left pane.
     */
    private void showLeftPane() {
        mInteractionSide = LEFT_INTERACTION;
        moveContentPane(SHOW_LEFT_PANE, LEFT_INTERACTION);

        if (mCurrentPane != LEFT_PANE) {
            int oldPane = mCurrentPane;
            mCurrentPane = LEFT_PANE;

            if (mOnPaneChangedListener != null) {
                mOnPaneChangedListener.onPaneShown(oldPane, mCurrentPane);
            }
        }
    }

    /**
     * Accessory method that will adjust all the views to the content pane.
     */
    private void showContentPane() {
        // The side only decides what listeners are told in onScrolling; sentinel moves are never
        // clamped.
        if (mCurrentPane == RIGHT_PANE) {
            moveContentPane(SHOW_CONTENT_PANE, RIGHT_INTERACTION);
        } else {
            moveContentPane(SHOW_CONTENT_PANE, LEFT_INTERACTION);
        }

        if (mCurrentPane != CONTENT_PANE) {
            int oldPane = mCurrentPane;
            mCurrentPane = CONTENT_PANE;

            if (mOnPaneChangedListener != null) {
                mOnPaneChangedListener.onPaneShown(oldPane, mCurrentPane);
            }
        }
    }

    /**
     * Sets the pane listener that gets notified when the shown pane changes.
     *
     * @param onPaneChangedListener
     *            the listener to use
     */
    public void setOnPaneChangedListener(OnPaneChangedListener onPaneChangedListener) {
        mOnPaneChangedListener = onPaneChangedListener;
    }

    /**
     * Sets the slider scrolling listener that gets notified when the user is scrolling this view.
     *
     * @param listener
     *            the listener to use
     */
    public void setOnSliderScrollListener(OnSliderScrollListener listener) {
        mOnSliderScrollListener = listener;
    }

    /**
     * Get the content pane of this slider view.
     *
     * @return the content pane of this slider view.
     */
    public View getContentPane() {
        return mContentPane;
    }

    /**
     * Allows user interaction with DualSlider.
     */
    public void unlock() {
        mLocked = false;
    }

    /**
     * Blocks user interaction with DualSlider and animates the content pane into view after a short delay.
     */
    public void lock() {
        // Touches stop at once, and the content pane animates in after 250 ms. Each call posts
        // another run, and only onDetachedFromWindow removes them.
        mLocked = true;

        postDelayed(mShowContentPaneRunnable, SHOW_CONTENT_ON_LOCK_DELAY_MS);
    }

    /**
     * Has the slider been locked?
     *
     * @return <code>true</code> if the slider is locked, <code>false</code> otherwise.
     */
    public boolean isLocked() {
        return mLocked;
    }

    /**
     * Is the content pane showing
     *
     * @return true if the content pane is showing, false if it is not
     */
    public boolean isContentPaneShowing() {
        return mCurrentPane == CONTENT_PANE;
    }

    /**
     * Is the right pane showing
     *
     * @return true if the right pane is showing, false if it is not
     */
    public boolean isRightPaneShowing() {
        return mCurrentPane == RIGHT_PANE;
    }

    /**
     * Is the left pane showing
     *
     * @return true if the left pane is showing, false if it is not
     */
    public boolean isLeftPaneShowing() {
        return mCurrentPane == LEFT_PANE;
    }

    /**
     * Gets which pane is currently showing
     *
     * @return The pane that is currently showing
     */
    public int getCurrentPane() {
        return mCurrentPane;
    }

    /**
     * Is this slider currently in motion
     *
     * @return true if this slider is in motion, false if it is not
     */
    public boolean isMoving() {
        return mTracking || mAnimating;
    }

    /**
     * Stores the currently shown pane along with the superclass state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // Only the shown pane is saved; a drag or animation in progress is not.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.mPane = mCurrentPane;

        return ss;
    }

    /**
     * Restores the superclass state and shows the pane that was saved.
     *
     * @param state
     *            the saved state so it can determine which pane is in view
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that is not a SavedState goes straight to super.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);

            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        int pane = ss.mPane;

        // The pane is restored instantly, without animation. An unknown pane value restores only
        // the superclass state.
        if (pane == CONTENT_PANE) {
            showContentPaneNow();
        } else if (pane == LEFT_PANE) {
            showLeftPaneNow();
        } else if (pane == RIGHT_PANE) {
            showRightPaneNow();
        }
    }

    /**
     * The saved state of this slider, holding the pane that was showing.
     */
    public static class SavedState extends View.BaseSavedState {

        /**
         * The static creator interface for creating the state back again.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new DualSliderSavedStateCreator());

        /**
         * Which pane was showing when the state was saved.
         */
        int mPane;

        /**
         * The saved state's loader.
         */
        ClassLoader mLoader;

        /**
         * Construct this saved state with the given superclass state.
         *
         * @param superState
         *            the super state for DualSlider
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Write this saved state to a parcel.
         *
         * @param dest
         *            the parcel to write to
         * @param flags
         *            the flags state
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel order, superclass state then pane, must match the order read by the
            // parcel constructor.
            super.writeToParcel(dest, flags);
            dest.writeInt(mPane);
        }

        /**
         * A simple custom string representing this saved state.
         *
         * @return a string representing this saved state
         */
        @Override
        public String toString() {
            return "DualSlider.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " pane=" + mPane + "}";
        }

        /**
         * Construct this saved state with the given parcel and a classloader.
         *
         * @param in
         *            the parcel to read the state from
         * @param classLoader
         *            the state's loader
         */
        SavedState(Parcel in, ClassLoader classLoader) {
            super(in);
            // Falls back to this class's own loader when none is passed.
            final ClassLoader loader = (classLoader != null) ? classLoader : getClass().getClassLoader();
            mPane = in.readInt();
            mLoader = loader;
        }
    }

    /**
     * The distance (dip) from a pane edge within which a slow release is considered a tap.
     */
    private static final int TAP_THRESHOLD = 10;

    /**
     * The maximum velocity (dip/sec) to be considered a tap.
     */
    private static final float MAXIMUM_TAP_VELOCITY = 100.0f;

    /**
     * The maximum velocity (dip/sec) to be considered a minor velocity.
     */
    private static final float MAXIMUM_MINOR_VELOCITY = 150.0f;

    /**
     * The maximum velocity (dip/sec) to be considered a major velocity.
     */
    private static final float MAXIMUM_MAJOR_VELOCITY = 200.0f;

    /**
     * The maximum animation acceleration (dip/sec^2). Used when a fling is making the views slide to a pane.
     */
    private static final float MAXIMUM_ACCELERATION = 2000.0f;

    /**
     * The velocity units to use.
     */
    private static final int VELOCITY_UNITS = 1000;

    /**
     * The fling threshold (dip) for how far the pane has to be moved to slide on to the other pane.
     */
    private static final int FLING_THRESHOLD = 50;
}
