package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

/**
 * A specialization of FrameLayout having exactly two child views
 * collectively implementing a Checkable interface.  The displayed
 * child view toggles as the switcher is toggled between checked
 * and unchecked.
 * <p>
 * This view is meant to be used with a checked and unchecked state
 * that needs to be communicated by displaying two different views
 * over top each other. For example, one view could display a plus
 * icon and the other could display a minus icon over a colored
 * background.
 * <p>
 * The transition between checked/unchecked states may be signaled
 * via setChecked, as with the Checkable interface, or by
 * using animateSetChecked, which animates a flip between the two
 * states.
 * <p>
 * An example illustrating the use of this class in an XML layout
 * follows:
 * <pre>
 *  {@code
 *      <com.elvivik.android.view.CheckableSwitcher
 *              style="@style/CheckableSwitcher"
 *              android:id="@+id/test_switcher">
 *          <TextView
 *                  style="@style/CheckableSwitcher.Text"
 *                  android:text="Not Added To Registry" />
 *          <TextView
 *                  style="@style/CheckableSwitcher.Text"
 *                  android:text="Added To Registry" />
 *      </com.elvivik.android.view.CheckableSwitcher>
 *  }
 * </pre>
 */
public class CheckableSwitcher extends FrameLayout implements Animation.AnimationListener, Checkable {

    private static final boolean LOCAL_LOG = false;
    private static final String LOG_TAG = LogUtils.getLogTag(CheckableSwitcher.class);

    /**
     * Bit flags combined in mAnimState. ANIMATING marks a flip in flight, ANIM_CHECKING that it
     * heads toward checked, and ANIM_HALF that the fade-in half is running. For example, 7 means
     * the second half of a flip to checked; NONE makes onAnimationEnd ignore callbacks.
     */
    private static final int NONE = 0;
    private static final int ANIM_HALF = 1;
    private static final int ANIM_CHECKING = 2;
    private static final int ANIMATING = 4;

    private boolean mChecked;
    private int mAnimState = NONE;

    /**
     * @param context the app context. 
     */
    public CheckableSwitcher(Context context) {
        super(context);
    }

    /**
     * @param context the app context.
     * @param attrs the set of attributes for this view.
     */
    public CheckableSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The CheckableSwticher will come out of the XML with two default visible
     * elements.  This method gets invoked after inflation, so we can override
     * this here and prevent both from showing.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts unchecked with only child 0 visible. The layout needs at least two children,
        // since getChildAt returns null past the end and setVisibilities would then throw.
        mChecked = false;
        mAnimState = NONE;
        setVisibilities(mChecked);
    }

    /**
     * Returns the child view which is displayed when the switch is unchecked.
     * @return the view that gets displayed in this layout when unchecked.
     */
    public View getUncheckedView() {
        return getChildAt(0);
    }

    /**
     * Returns the child view which is displayed when the switch is checked.
     * @return the view that gets displayed in this layout when checked.
     */
    public View getCheckedView() {
        return getChildAt(1);
    }

    @Override
    public void setChecked(boolean checked) {
        // Cancelling first clears mAnimState to NONE, so a later end callback from an interrupted
        // flip cannot overwrite the state set here.
        cancelAnimations();
        mChecked = checked;
        setVisibilities(checked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    /**
     * Performs a check toggle with an animation which flips from one view to
     * the other.
     * @param checked controls the direction of the flip animation.  True for
     *        flipping to the checked view, false for flipping to the unchecked
     *        view.
     */
    public void animateSetChecked(boolean checked) {
        // If any animations recently ran, cancel them.
        cancelAnimations();

        // Only continue if state is changing.
        if (checked != mChecked) {
            // First half of the animation.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.flip_to_middle);
            // The switcher listens to its own animations, and onAnimationEnd starts the second
            // half.
            animation.setAnimationListener(this);

            // Ensure the view we want to animate is visible.
            setVisibilities(!checked);
            if (checked) {
                // When animating to checked, we'll throw up the unchecked view to half flip.
                mAnimState = ANIMATING | ANIM_CHECKING;
                getUncheckedView().startAnimation(animation);
            } else {
                // When animating to unchecked, we'll throw up the checked view to half flip.
                mAnimState = ANIMATING;
                getCheckedView().startAnimation(animation);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the last animation's mState is managed as NONE, we ignore
        // this callback.  This occurs if the user cancels animations early,
        // or sets the switcher state before a full animation completes.
        if (mAnimState != NONE) {

            // The new mState of mChecked is determined by which way the animation was going.
            mChecked = isAnimatingChecking();

            // We just finished one half of the animation, so go ahead and toggle visibilities.
            setVisibilities(mChecked);

            // Optionally trigger the second half of the animation, on the newly visible view.
            if (isAnimationInSecondHalf()) {
                // We just finished the second half of the animation, so we're done.
                mAnimState = NONE;

            } else {
                // Fade in finishing animation.
                Animation finish = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                // The fade-in also reports back here. With ANIM_HALF set, that second callback
                // ends the sequence with mAnimState back at NONE.
                finish.setAnimationListener(this);

                // Flag 2nd half of animating process.
                if (isAnimatingChecking()) {
                    // When flipping to checked, the state goes from 6 after the first half to 7
                    // here, then to 0 when the fade-in ends.
                    mAnimState = ANIMATING | ANIM_CHECKING | ANIM_HALF;
                    getCheckedView().startAnimation(finish);
                } else {
                    mAnimState = ANIMATING | ANIM_HALF;
                    getUncheckedView().startAnimation(finish);
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // We're not interested in repeats.        
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // We're not interested in starts.
    }

    private boolean isAnimating() {
        // ANIMATING must be set for either of the other flags to count.
        return (mAnimState & ANIMATING) > 0;
    }

    private boolean isAnimatingChecking() {
        return isAnimating() && (mAnimState & ANIM_CHECKING) > 0;
    }

    private boolean isAnimationInSecondHalf() {
        return isAnimating() && (mAnimState & ANIM_HALF) > 0;
    }

    /**
     * INVISIBLE rather than GONE keeps both children in the FrameLayout's measurement, so flipping
     * does not change the frame's size.
     */
    private void setVisibilities(boolean checked) {
        getCheckedView().setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        getUncheckedView().setVisibility(checked ? View.INVISIBLE : View.VISIBLE);        
    }

    /**
     * Stops any animation on both children and clears the flags. Callers set visibilities
     * themselves afterwards.
     */
    private void cancelAnimations() {
        cancelAnimation(getCheckedView());
        cancelAnimation(getUncheckedView());
        mAnimState = NONE;
    }

    /**
     * Does nothing for a view with no animation attached.
     */
    private static void cancelAnimation(View v) {
        Animation animation = v.getAnimation();
        if (animation != null) {
            animation.cancel();
            v.setAnimation(null);
        }
    }    
}
