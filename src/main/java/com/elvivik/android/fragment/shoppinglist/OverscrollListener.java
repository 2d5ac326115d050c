package com.elvivik.android.fragment.shoppinglist;

/**
 * This listener listens for when the user scrolls the list down past the max pull distance.
 */
public interface OverscrollListener {
  /**
   * Called when the user scrolls down past the minimum pull distance.
   */
  void onOverscrollStart();

  /**
   * Called a bunch of times with a progress value as the user scrolls down the list until the
   * overscroll distance hits the max.
   * 
   * @param progress A value [0,1] that represents how far the user has scrolled down. A
   *        value of {@code 1} signals the maximum overscroll distance, and the listener should
   *        activate. This callback is not guaranteed to hit {@code 1.0f}.
   */
  void onSwipeProgress(float progress);
  
  /** Called when the user scrolls down past the max pull distance. */
  void onOverscrollMax();

  /** Called when the user scrolls back up or releases and resets overscroll. */
  void onOverscrollReset();
}
