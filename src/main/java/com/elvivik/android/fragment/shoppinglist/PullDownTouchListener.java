package com.elvivik.android.fragment.shoppinglist;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import com.elvivik.ui.R;

/**
 * An {@link View.OnTouchListener} for when the user is dragging a view down past its top.
 */
public class PullDownTouchListener implements View.OnTouchListener {

  /** The y-coordinate when the user presses down on the screen. */
  private int mPullStartY = 0;
  /** The maximum pull distance in pixels. */
  private float mMaxPullDistance;
  /** The minimum pull distance in pixels. */
  private float mMinPullDistance;
  /** A value that tells this listener whether to inspect {@link MotionEvent}s or not. */
  private boolean mIsInspectingTouchEvents = false;
  /** An early indicator to symbolize when a downward movement has been started. */
  private boolean mIsBeingPulled;
  /** The farthest distance the list has been scrolled down. */
  private int mFarthestScrolledDistance;
  /** The listener that will responds to overscroll "events". */
  private OverscrollListener mListener;

  /**
   * Both distances are read once as pixel dimensions, so they scale with screen density. If min is
   * not below max, a single move can report start and max together.
   */
  public PullDownTouchListener(OverscrollListener listener, Context context) {
    mListener = listener;
    Resources res = context.getResources();
    mMaxPullDistance = res.getDimension(R.dimen.shopping_list_max_pull_distance);
    mMinPullDistance = res.getDimension(R.dimen.shopping_list_min_pull_distance);
  }

  // public API

  public void setOverscrollListener(OverscrollListener listener) {
    mListener = listener;
  }
  
  
  public void startInspectingTouchEvents() {
    mIsInspectingTouchEvents = true;
  }

  public void stopInspectingTouchEvents() {
    mIsInspectingTouchEvents = false;
    // Turning inspection off ends any pull in progress, so the listener still gets a reset for a
    // pull that had started.
    handleUp();
  }

  // private methods and callbacks

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean consume = false;
    // With inspection off or no listener, every event passes through unconsumed and the pull state
    // is left untouched.
    if (mIsInspectingTouchEvents && mListener != null) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          consume = handleDown(event);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          // pass through - do the same thing for both events.
          consume = handleUp();
          break;
        case MotionEvent.ACTION_MOVE:
          consume = handleMove(event);
          break;
        default:
      }
    }
    return consume;
  }

  /**
   * Handles {@link MotionEvent#ACTION_DOWN}.
   * 
   * @param event the {@link MotionEvent} to handle.
   * @return {@code true} if a condition has been met that would make it reasonable to consume the
   *         motion event.
   */
  private boolean handleDown(MotionEvent event) {
    // The press point is only recorded; a down event is never consumed, so the rest of the gesture
    // still reaches the view.
    mPullStartY = (int) event.getY();
    return false;
  }

  /**
   * Handles {@link MotionEvent#ACTION_MOVE}.
   * 
   * @param event the {@link MotionEvent} to handle.
   * @return {@code true} if a condition has been met that would make it reasonable to consume the
   *         motion event.
   */
  private boolean handleMove(MotionEvent event) {
    // Moves are consumed only while a pull is active, so ordinary scrolling keeps working until
    // the minimum distance is passed.
    boolean consume = true;

    // The first callback we get from ACTION_MOVE does not always register the same y value used in
    // ACTION_DOWN. Sometimes it is zero. This is to protect against ACTION_DOWN not firing at all.
    if (mPullStartY == 0) {
      mPullStartY = (int) event.getY();
    }
    // Positive when the finger is below the start point. For example, a start of 200 and a current
    // y of 260 gives 60.
    int pullDistance = (int) event.getY() - mPullStartY;
    if ((int) event.getY() > mPullStartY) {
      // Start is reported once per pull, and only after the minimum distance is strictly exceeded.
      if (pullDistance > mMinPullDistance) {
        if (!mIsBeingPulled) {
          mIsBeingPulled = true;
          mListener.onOverscrollStart();
        }
      }
    }

    if (mIsBeingPulled) {
      // Abort the gesture if we start to drag-scroll up (we reset our state so we can reset
      // the gesture if the user happens start swiping downward again).
      if (pullDistance < 0) {
        resetPullDownAction();
        // The start point moves to the current y, so a new downward drag is measured from here.
        mPullStartY = (int) event.getY();
        mListener.onOverscrollReset();
      } else {
        if (pullDistance >= mMaxPullDistance) {
          // Reaching max clears the pull, so later moves in the same gesture must pass the minimum
          // again before another start.
          resetPullDownAction();
          mListener.onOverscrollMax();
        } else {
          // Track the farthest known scrolled amount.
          mFarthestScrolledDistance = Math.max(mFarthestScrolledDistance, pullDistance);
          // Progress here is always below 1. For example, 150 of a 300 max gives 0.5; the max case
          // calls onOverscrollMax instead.
          mListener.onSwipeProgress(pullDistance / mMaxPullDistance);
        }
      }
    } else {
      consume = false;
    }
    return consume;
  }

  /**
   * Handles {@link MotionEvent#ACTION_UP} and {@link MotionEvent#ACTION_CANCEL}.
   * 
   * @return {@code true} if a condition has been met that would make it reasonable to consume the
   *         motion event.
   */
  private boolean handleUp() {
    // Reset is reported only for a pull whose start was reported.
    if (mIsBeingPulled) {
      mListener.onOverscrollReset();
    }
    resetPullDownAction();
    return false;
  }

  /**
   * Software-resets the state machine that handles this action.
   */
  private void resetPullDownAction() {
    mIsBeingPulled = false;
    mFarthestScrolledDistance = 0;
    // 0 stands for "no start point"; handleMove replaces it with the y of the next move.
    mPullStartY = 0;
  }

}
