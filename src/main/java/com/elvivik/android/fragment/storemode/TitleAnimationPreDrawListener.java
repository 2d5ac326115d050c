/*
 * One-shot pre-draw listener that slides each visible recipe title group up into place the first
 * time the list is about to draw.
 */
package com.elvivik.android.fragment.storemode;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.elvivik.ui.R;

class TitleAnimationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    TitleAnimationPreDrawListener(RecipeListFragment outer) {
        fragment = outer;
    }

    final RecipeListFragment fragment;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onPreDraw() {
        // Removed first so the animation runs only once; left registered, it would restart on
        // every draw.
        fragment.mViews.listView.getViewTreeObserver().removeOnPreDrawListener(this);

        DecelerateInterpolator interpolator = new DecelerateInterpolator(2.0f);

        // Only the rows attached at this moment, which are the visible ones, are animated; rows
        // bound later by scrolling are not.
        for (int i = 0, c = fragment.mViews.listView.getChildCount(); i < c; ++i) {
            View child = fragment.mViews.listView.getChildAt(i);
            View title = child.findViewById(R.id.recipe_title_group);
            if (title != null) {
                // The group starts two heights below its resting place and decelerates to 0; for
                // example, a 40 px tall group starts 80 px down.
                ObjectAnimator a = ObjectAnimator.ofFloat(title,
                        View.TRANSLATION_Y, 2.0f * title.getHeight(), 0.0f);
                a.setInterpolator(interpolator);
                // Title animation length in milliseconds.
                a.setDuration(850L);
                a.start();
            }
        }
        // Returning true lets the current frame draw, with the animators already started.
        return true;
    }

}
