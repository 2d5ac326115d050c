package com.elvivik.android.view;

/**
 * This interface is used to define callback behavior when scrolling occurs in the container
 */
public interface ScrollListener {
	/**
	 * Called each frame while the scroller is in motion
	 * @param offset - current offset of the scroller
	 */
	public void onScrolling(final int offset);
	/**
	 * Called when scrolling has begun
	 */
	public void onScrollStarted();

	/**
	 * Called when scrolling has completed
	 */
	public void onScrollEnded();
}
