package com.elvivik.android.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elvivik.android.fragment.AnimationDefaults;
import com.elvivik.ui.R;

/**
 * Will contain animation helper methods for fancy UI effects.
 */
public class AnimationHelper {
    /**
     * Loads the correct animation based on whether or not we should animate.
     *
     * @param context   The context used to load the animation
     * @param animation The desired animation. Use one of the Android defaults if possible.
     * @return The animation for the current Android API.
     */
    public static Animation loadAnimation(final Context context, final int animation) {
        Animation retVal;
        if (shouldAnimate()) {
            retVal = AnimationUtils.loadAnimation(context, animation);
        } else {
            // no_anim stands in for the real animation, so callers always get an Animation they
            // can start.
            retVal = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        }
        return retVal;
    }

    /**
     * Determines if the current Android version supports animation.
     *
     * @return True, if animation can be used. False, otherwise.
     */
    public static boolean shouldAnimate() {
        // Animation is enabled only when the ICS version check passes.
        return VersionUtils.hasICS();
    }

    /**
     * Perform a Fade-In or Fade-Out on a View.
     *
     * @param shouldShow Set to true to show the View, false to hide it.
     * @param enabled    Set to true to animate the change, false to clear any running animation.
     * @param view       The View to act on.
     * @param context    The current Context.
     */
    public static void performFadeAnimation(final boolean shouldShow, final boolean enabled, final View view, final Context context) {
        if (view != null) {
            // Does nothing when the view is already in the requested state. For a show, that means
            // VISIBLE; for a hide, GONE or INVISIBLE. This keeps a fade from replaying on a view
            // that is already there.
            if (!(shouldShow && (view.getVisibility() == View.VISIBLE)) && !(!shouldShow
                    && ((view.getVisibility() == View.GONE) || (view.getVisibility() == View.INVISIBLE)))) {
                if (enabled) {
                    final Animation anim = loadAnimation(context, shouldShow ? android.R.anim.fade_in : android.R.anim.fade_out);
                    view.startAnimation(anim);
                } else {
                    view.clearAnimation();
                }

                // Visibility changes at once. The fade started above plays over the new state, and
                // a hide always ends as GONE.
                view.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Returns 0 for a null fragment or one that does not implement AnimationDefaults. The same
     * holds for the pop-exit variant.
     */
    public static int getEnterAnimationFor(final Fragment fragment) {
        return (fragment instanceof AnimationDefaults) ? ((AnimationDefaults) fragment).getDefaultEnterAnimation() : 0;
    }

    public static int getPopExitAnimationFor(final Fragment fragment) {
        return (fragment instanceof AnimationDefaults) ? ((AnimationDefaults) fragment).getDefaultExitAnimation() : 0;
    }
}
