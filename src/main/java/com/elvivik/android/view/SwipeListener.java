package com.elvivik.android.view;

/** Swipe related callback */
public interface SwipeListener {
    // SwipeableViewContainer's check code for "swipe left" and "swipe right"
    public static final int SWIPE_LEFT = -1;
    public static final int SWIPE_RIGHT = 1;
    /**
     * The sign of the two directions above matches their sides, and zero means neither check
     * passed.
     */
    public static final int SWIPE_CANCELLED = 0;

    /**
     * Called when a swipe is about to start.
     * 
     * @return whether the swipe is allowed
     */
    boolean onSwipeRequested(SwipeableViewContainer container);
    
    /**
     * The container is passed so that one listener can serve several containers.
     */
    void onSwipePositionChanged(SwipeableViewContainer container, float position);

    /**
     * Update animation frame
     * 
     * @param offset Relative displacement
     * @param interpolatedTime Nominal amount of completeness for the animation
     */
    void onSwipeAnimationFrame(SwipeableViewContainer container, float offset, float interpolatedTime);

    
    /**
     * The user has released the swipe interaction.
     */
    void onSwipeReleased(SwipeableViewContainer container, int swipeCheckPassedAtRelease, float releaseVelocity);

    void onSwipeFinished(SwipeableViewContainer container, int direction);

    /**
     * No direction or position is passed, only the container being reset.
     */
    void onSwipeReset(SwipeableViewContainer container);
}
