/*
 * Subclasses must supply onEnd and may override onFrame. The two factory methods wrap this object
 * in a listener, so the same callbacks serve either animation API.
 */
package com.elvivik.android.view;

/**
 * What a swipe animation of {@link SwipeableViewContainer} does on each frame and at its end. It
 * hands out the listener the animation kind in use needs: an animator listener from ICS on, a view
 * animation listener before.
 */
abstract class ActionBarManager {

    /** Called once when the animation has ended. */
    public abstract void onEnd();

    /** Called on each frame with the interpolated progress; nothing by default. */
    public void onFrame(float interpolation) {
    }

    /**
     * Each call returns a new listener bound to this manager.
     */
    PostIcsAnimationListener createPostIcsListener() {
        return new PostIcsAnimationListener(this);
    }

    PreIcsAnimationListener createPreIcsListener() {
        return new PreIcsAnimationListener(this);
    }
}
