/*
 * Looks up the welcome animation and next button once from the layout root, so WelcomeFragment can
 * reach them and release them together.
 */
package com.elvivik.android.fragment.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elvivik.ui.R;

/**
 * Container class for views contained within the {@link WelcomeFragment}
 */
final class WelcomeViews {

    public ImageView welcomeAnimation;
    public Button nextButton;

    /**
     * The casts require the layout's welcome_animation to be an ImageView and btn_next to be a
     * Button.
     */
    public WelcomeViews(View root) {
        welcomeAnimation = (ImageView) root.findViewById(R.id.welcome_animation);
        nextButton = (Button) root.findViewById(R.id.btn_next);
    }
}
