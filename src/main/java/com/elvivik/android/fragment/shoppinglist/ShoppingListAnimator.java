package com.elvivik.android.fragment.shoppinglist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.adapters.BaseViewHolder;
import com.elvivik.android.adapters.ShoppingListItemHolder;
import com.elvivik.android.adapters.UndoItemHolder;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.android.view.ShoppingListDragNDropListView;
import com.elvivik.ui.R;

/**
 * Records each visible row's top, keyed by item id, before an adapter change. On the next pre-draw
 * it slides every row from its recorded top to its new layout top. Rows that leave the list are
 * drawn as invisible ghost copies in mViews.frame and animated there.
 */
public class ShoppingListAnimator implements ViewTreeObserver.OnPreDrawListener {
	private static final int CHECK_TRANSITION_MS = 200;
	/** Delay used when there is no other animation involved */
	private static final int NO_ANIM_DELAY = 0;
	/** Delay before the slide animations start */
	private static final int ANIM_SLIDE_BASE_DELAY = 300;
	private static final long SLIDE_DURATION_MS = 300l;
	/**
	 * Only clears the background when no slide is running. Otherwise the slide listener's
	 * onAnimationEnd clears it.
	 */
	final Runnable endAnimationBackgroundSwapRunnable = new Runnable() {
		@Override
		public void run() {
			if (mViews != null && !mIsAnimating) {
				mViews.listView.setBackgroundResource(R.color.transparent);
			}
		}
	};
	private boolean mPositionsChanged = false;
	// Whether the undo bar fades in when it enters at a new position
	private boolean mShouldFadeUndoBar = true;
	private long mLastCheckedItemId = -1;
	// position of the undo bar when undo was last clicked
	private int mOldUndoBarPosition = -1;
	private static final Interpolator mDecelerateInterpolator = new DecelerateInterpolator();
	private static final Interpolator mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	/**
	 * Reset to 0 after every pre-draw pass; onPreDraw scrolls to the top only when this is 2.
	 */
	private int mActionHint = Integer.MAX_VALUE;
	boolean mIsAnimating;
	// keep track of which item is being dragged so we don't try to animate it
	private long mDragItemId = -1;
	/**
	 * Item id to top in pixels, including any in-flight slide offset. A row whose id has no entry
	 * is treated as new.
	 */
	private final LongSparseArray<Float> mPreviousTops = new LongSparseArray<Float>();
	/**
	 * Attached to at most one slide per pass, so the list is disabled while rows slide and
	 * re-enabled once, when that slide ends.
	 */
	private final Animation.AnimationListener mSlideAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			mViews.listView.setEnabled(false);
			mIsAnimating = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mViews.listView.setBackgroundResource(R.color.transparent);
			mViews.listView.setEnabled(true);
			mIsAnimating = false;
		}
	};
	private final Runnable mRemoveFakeRowsRunnable = new Runnable() {
		@Override
		public void run() {
			removeFakeRows();
		}
	};
	private final Animation.AnimationListener checkAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// remove the black background once the animation is done
			mViews.listView.postDelayed(endAnimationBackgroundSwapRunnable, 600L + getSlideAnimationDelay());
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
	private final Runnable beginAnimationBackgroundSwapRunnable = new Runnable() {
		@Override
		public void run() {
			if (mViews != null) {
				mViews.listView.setBackgroundResource(R.color.target_black_1_primary);
			}
		}
	};
	/**
	 * One-shot listener that only unregisters itself. removeGlobalOnLayoutListener is the name
	 * used before Jelly Bean.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener mStageDeleteLayoutListener =
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					if (VersionUtils.hasJellyBean()) {
						mViews.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						mViews.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			};
	private final ShoppingListFragment mFragment;
	ShoppingListViews mViews;
	/**
	 * Constructs a new instance of this animator
	 *
	 * @param views A views instance. This animator will keep a reference to that instance.
	 * @param fragment The Fragment that owns this Animator.
	 */
	public ShoppingListAnimator(ShoppingListViews views, ShoppingListFragment fragment) {
		mViews = views;
		mFragment = fragment;
	}

	/**
	 * mViews is kept, so the animator can be used again after a later start.
	 */
	public void onStop() {
		// remove all callbacks so things don't get operated on while we're stopped
		mViews.frame.removeCallbacks(mRemoveFakeRowsRunnable);
		mViews.listView.removeCallbacks(beginAnimationBackgroundSwapRunnable);
		mViews.listView.removeCallbacks(endAnimationBackgroundSwapRunnable);
		mViews.listView.getViewTreeObserver().removeOnPreDrawListener(this);
	}

	public boolean isAnimating() {
		return mIsAnimating;
	}

	public boolean positionsHaveChanged() {
		return mPositionsChanged;
	}

	public void onListItemMoved(long id, int fromPosition, int toPosition) {
		mDragItemId = id;
		preparePreDrawAnimations();
	}

	/**
	 * Called before the next draw once {@link #preparePreDrawAnimations()} has registered this listener;
	 * starts the animations for the rows that were added, removed or moved.
	 */
	@Override
	public boolean onPreDraw() {
		if (mViews == null) {
			return true;
		}
		// once the layout is done, remove the listener
		mViews.listView.getViewTreeObserver().removeOnPreDrawListener(this);

		if (mViews.dummyViews.size() > 0) {
			animateDummyViews();
		}

		if (mPositionsChanged) {
			animateChangedPositions();
		}

		if (mActionHint == 2) {
			scrollToTop();
		}

		// Clearing must come after the animations above, because they read mPreviousTops,
		// mDragItemId and the dummy views.
		mPreviousTops.clear();
		mViews.disappearingViews.clear();
		mViews.dummyViews.clear();
		mPositionsChanged = false;
		mActionHint = 0;
		mDragItemId = -1;

		// Remove the 'fake' ghost rows once the pending animations have been started.
		mViews.frame.post(mRemoveFakeRowsRunnable);

		// Returning true lets this frame draw.
		return true;
	}

	private void animateChangedPositions() {
		ShoppingListDragNDropListView listView = mViews.listView;

		final int numVisibleRows = listView.getChildCount();
		// Handed only to the first row that starts a slide; later rows get null.
		Animation.AnimationListener foundFirstAnimatedRow = mSlideAnimationListener;
		boolean startedSlideAnim = false;

		for (int i = 0; i < numVisibleRows; ++i) {
			View listViewItem = listView.getChildAt(i);

			if (startedSlideAnim) {
				// Animator listener must only be set for one of the animations otherwise,
				// the animation listeners will cause problems.
				foundFirstAnimatedRow = null;
			}

			if (isNewRow(listViewItem)) {
				startedSlideAnim |= animateNewRow(listViewItem, foundFirstAnimatedRow);
			} else {
				long listViewItemId = getShoppingListItemId(listViewItem);
				if (listViewItemId == mDragItemId) {
					// the item being dragged should always be above
					// others when they animate together
					listView.setDrawOnTopPosition(i);
				}
				startedSlideAnim |= animateMovedRow(listViewItem, foundFirstAnimatedRow);
			}
		}

		if (!startedSlideAnim) {
			// No row started a slide animation; still run the listener callbacks so the list
			// is re-enabled and its background is reset.
			mSlideAnimationListener.onAnimationStart(null);
			mSlideAnimationListener.onAnimationEnd(null);
		}
	}

	private boolean animateNewRow(View listViewItem, Animation.AnimationListener animListener) {
		if (listViewItem == null) {
			return false;
		}

		boolean ret = false;
		long id = getShoppingListItemId(listViewItem);
		// Id -8 marks the undo bar row.
		if (id == -8L) {
			animateUndoBarEntry(listViewItem);
		} else if (isLastCheckedRow(listViewItem)) {
			animateUndeletedRow(listViewItem);
		} else if (id == getShoppingListItemId(mViews.listView.getChildAt(0))) {
			// new item is at top
			ret = animateInFromTop(listViewItem, animListener);
		} else {
			// new item is somewhere else
			ret = animateInFromBottom(listViewItem, animListener);
		}

		return ret;
	}

	private boolean animateMovedRow(View listViewItem, Animation.AnimationListener animListener) {
		if (listViewItem == null) {
			return false;
		}

		BaseViewHolder holder = getViewHolder(listViewItem);

		if (holder == null) {
			return false;
		}

		boolean ret = false;

		if (holder.id == -8L) {
			// on undo bar actions
			animateUndoBarEntry(listViewItem);
		} else if (holder.id != mDragItemId) {
			// if this row's item is being dragged around, don't animate it
			VerticalSlideAnimation anim = createVerticalSlideAnimation(holder,
					getPreviousTop(listViewItem).floatValue(), getSlideAnimationDelay(), true);
			if (anim != null) {
				anim.setAnimationListener(animListener);
				holder.root.startAnimation(anim);
				ret = true;
			}
		}

		return ret;
	}

	private void animateUndoBarEntry(View listViewItem) {
		if (listViewItem == null) {
			return;
		}

		// Fades in only when allowed and the bar sits at a different position than when undo was
		// last clicked.
		if (mShouldFadeUndoBar && hasUndoBarChangedPositions(mViews.adapter.getUndoBarPosition())) {
			Animation anim = getFadeInAnimation();
			anim.setStartOffset(getFadeInAnimationDelay());
			listViewItem.startAnimation(anim);
		}

		// A suppression set by onCheckButtonClicked lasts for a single pass.
		mShouldFadeUndoBar = true;
	}

	/**
	 * With hint 1 the slide delay is 500, so the fade starts after 1000 ms.
	 */
	private int getFadeInAnimationDelay() {
		if (1 == mFragment.getActionHint()) {
			return (int) (500L + getSlideAnimationDelay());
		}

		return ANIM_SLIDE_BASE_DELAY;
	}

	private int getFadeOutAnimationDelay() {
		if (4 == mFragment.getActionHint()) {
			return NO_ANIM_DELAY;
		}

		return ANIM_SLIDE_BASE_DELAY;
	}

	private void animateUndeletedRow(View listViewItem) {
		Animation animation = getSlideInAnimation();
		listViewItem.startAnimation(animation);
	}

	private boolean animateInFromTop(View listViewItem, Animation.AnimationListener animListener) {
		return animateInFromTopOrBottom(listViewItem, true, animListener);
	}

	private boolean animateInFromBottom(View listViewItem, Animation.AnimationListener animListener) {
		return animateInFromTopOrBottom(listViewItem, false, animListener);
	}

	private boolean animateInFromTopOrBottom(View listViewItem, boolean fromTop,
	        Animation.AnimationListener animListener) {
		if (listViewItem == null) {
			return false;
		}

		BaseViewHolder holder = getViewHolder(listViewItem);
		if (holder == null) {
			return false;
		}

		int rowHeight = getRowHeight(listViewItem);
		// if animateInFromTop, calculate top - rowHeight, else calculate top + rowHeight
		float startY = fromTop ? listViewItem.getTop() - rowHeight : listViewItem.getTop() + rowHeight;
		VerticalSlideAnimation anim = createVerticalSlideAnimation(holder, startY, getSlideAnimationDelay(), true);
		if (anim != null) {
			anim.setAnimationListener(animListener);
			holder.root.startAnimation(anim);
			return true;
		}

		return false;
	}

	private int getRowHeight(View listViewItem) {
		if (mViews == null || listViewItem == null) {
			return 0;
		}

		// Includes the divider so a row moved by one slot covers the gap too.
		return listViewItem.getHeight() + mViews.listView.getDividerHeight();
	}

	private Animation getSlideInAnimation() {
		return AnimationUtils.loadAnimation(mFragment.getActivity(), R.anim.slide_in_from_left_fade_quick);
	}

	private Animation getCheckAnimation() {
		// load the check mark animation resource
		Animation anim = AnimationUtils.loadAnimation(mFragment.getActivity(), R.anim.slide_out_left_fade);
		anim.setFillAfter(true);
		anim.setStartOffset(CHECK_TRANSITION_MS);
		return anim;
	}

	private Animation getFadeInAnimation() {
		return AnimationUtils.loadAnimation(mFragment.getActivity(), R.anim.fade_in_delayed_quick);
	}

	private Animation getFadeOutAnimation() {
		return getFadeOutAnimation(mFragment.getActivity());
	}

	private static Animation getFadeOutAnimation(Context ctx) {
		return AnimationUtils.loadAnimation(ctx, R.anim.fade_out_quick);
	}

	static Animation getFadeInQuickAnimation(Context ctx) {
		return AnimationUtils.loadAnimation(ctx, R.anim.fade_in_quick);

	}

	/**
	 * 0 ms while dragging or for hints 2, 3 and 5; 500 ms for hint 1; otherwise 300 ms.
	 */
	final int getSlideAnimationDelay() {
		boolean shouldAnimateImmediately = mViews.listView.isDragInProgress()
		        || 3 == mFragment.getActionHint();
		shouldAnimateImmediately |= 2 == mFragment.getActionHint();
		shouldAnimateImmediately |= 5 == mFragment.getActionHint();

		if (!shouldAnimateImmediately) {
			if (1 == mFragment.getActionHint()) {
				return 500;
			}
			return ShoppingListAnimator.ANIM_SLIDE_BASE_DELAY;
		}

		return ShoppingListAnimator.NO_ANIM_DELAY;
	}

	private boolean isLastCheckedRow(View listViewItem) {
		BaseViewHolder holder = getViewHolder(listViewItem);
		return (holder != null && holder.id == mLastCheckedItemId);
	}

	private boolean isNewRow(View listViewItem) {
		return getPreviousTop(listViewItem) == null;
	}

	private Float getPreviousTop(View listViewItem) {
		if (listViewItem == null) {
			return null;
		}

		long id = getShoppingListItemId(listViewItem);
		return mPreviousTops.get(id);
	}

	// Returns the item id of the view holder tagged on a shopping list row, or -1 if there is none
	private static long getShoppingListItemId(View listViewItem) {
		if (listViewItem != null) {
			BaseViewHolder holder = getViewHolder(listViewItem);
			if (holder != null) {
				return holder.id;
			}
		}
		return -1L;
	}

	/**
	 * Null for a null view, or for a tag that is missing or not a BaseViewHolder.
	 */
	private static BaseViewHolder getViewHolder(View listViewItem) {
		BaseViewHolder viewHolder = null;
		if (listViewItem != null) {
			Object holderObj = listViewItem.getTag();
			if (holderObj == null || !(holderObj instanceof BaseViewHolder)) {
				return null;
			}

			viewHolder = (BaseViewHolder) holderObj;
		}

		return viewHolder;
	}

	/**
	 * Must run before the adapter data changes, while rows still sit at their old tops.
	 */
	public void preparePreDrawAnimations() {
		// Set before the null check, so the flag stays raised even when nothing is recorded.
		mPositionsChanged = true;
		setupDummyUndoBar();
		if (mViews == null || mViews.adapter == null) {
			return;
		}

		ListView listView = mViews.listView;
		int numVisibleRows = listView.getChildCount();

		mPreviousTops.clear();
		for (int i = 0; i < numVisibleRows; ++i) {
			View listViewItem = listView.getChildAt(i);
			// save the current position
			BaseViewHolder holder = (BaseViewHolder) listViewItem.getTag();
			float top = listViewItem.getTop();
			// check the item for an animation and offset top by amount by which
			// each item has moved
			if (listViewItem.getAnimation() instanceof VerticalSlideAnimation) {
				VerticalSlideAnimation slideAnim = (VerticalSlideAnimation) listViewItem.getAnimation();
				if (slideAnim != null) {
					top += slideAnim.getLastDy();
				}
			}
			mPreviousTops.put(holder.id, top);
		}

		// Fires once on the next draw, after the adapter change has been laid out.
		mViews.listView.getViewTreeObserver().addOnPreDrawListener(this);
	}

	private void animateDummyViews() {
		for (View v : mViews.dummyViews) {
			if (isLastCheckedRow(v)) {
				ShoppingListItemHolder holder = (ShoppingListItemHolder) v.getTag();
				animateCheckMark(holder);
			}

			// make the view visible immediately before starting its animation
			if (v.getAnimation() != null) {
				ViewUtils.setToVisible(v);
				v.startAnimation(v.getAnimation());
			}

		}
	}

	private View placeDummyView(int adapterPosition, int top, Animation animation) {
		// A fresh row view is built rather than a recycled one. It is not focusable or clickable,
		// so the ghost takes no input.
		View dummyView = mViews.adapter.getView(adapterPosition, null, mViews.frame);
		dummyView.setFocusable(false);
		dummyView.setClickable(false);
		mViews.frame.addView(dummyView);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dummyView.getLayoutParams();
		params.topMargin = top;
		params.gravity = Gravity.TOP;
		dummyView.setAnimation(animation);
		mViews.dummyViews.add(dummyView);
		// Stays invisible until animateDummyViews starts its animation.
		dummyView.setVisibility(View.INVISIBLE);
		return dummyView;
	}

	private boolean hasUndoBarChangedPositions(int position) {
		return position != mOldUndoBarPosition;
	}

	private void scrollToTop() {
		if (mViews != null) {
			if (VersionUtils.hasJellyBean()) {
				mViews.listView.smoothScrollToPosition(0);
			} else {
				mViews.listView.setSelection(0);
			}
		}
	}

	void removeFakeRows() {
		if (mViews != null) {
			mViews.frame.removeAllViews();
		}
	}

	private static VerticalSlideAnimation createVerticalSlideAnimation(BaseViewHolder holder, float endY, int delay,
	        boolean shouldClampToEnds) {
		Animation currAnim = holder.root.getAnimation();
		float startY = holder.root.getTop();

		Interpolator interpolator;
		// The row is already moving, and its recorded top includes that motion. Ending the old
		// slide and decelerating continues the movement without a jump.
		if (currAnim != null && !currAnim.hasEnded()) {
			// This View is still executing an animation: cancel it and let the new
			// slide decelerate from the start
			holder.root.clearAnimation();
			interpolator = mDecelerateInterpolator;
		} else {
			// The View is not currently executing an animation
			interpolator = mAccelerateDecelerateInterpolator;
		}

		// Example: old top 120, new layout top 240, so deltaY is -120. The row is drawn 120 px
		// higher at first and slides down to 0.
		float deltaY = endY - startY;
		VerticalSlideAnimation anim = createVerticalSlideAnimation(deltaY, 0, shouldClampToEnds);
		if (anim != null) {
			anim.setInterpolator(interpolator);
			anim.setStartOffset(delay);
		}

		return anim;
	}

	private static VerticalSlideAnimation createVerticalSlideAnimation(float startY, float endY,
	        boolean shouldClampToEnds) {
		VerticalSlideAnimation anim = null;

		// With clamping, a delta that truncates to 0 (e.g. 0.6 px) yields null, and the caller
		// starts nothing.
		if (!shouldClampToEnds || (int) startY != (int) endY) {
			anim = new VerticalSlideAnimation(startY, endY);
			anim.setDuration(SLIDE_DURATION_MS);
			anim.setFillBefore(true);
			anim.setInterpolator(mAccelerateDecelerateInterpolator);
		}

		return anim;
	}

	public void onCheckButtonClicked(View container, int position, boolean checked) {
		// this should be able to generalized to any row type.
		if (position == mViews.adapter.getUndoBarPosition() + 1) {
			// if the next row is directly below the undo bar, the
			// undo bar entry shouldn't fade at the current position.
			mShouldFadeUndoBar = false;
		}

		// The ghost is built from the adapter row before stageForDeletion changes the data.
		setUpDummyCheckedOffView(container, position);

		mViews.listView.post(beginAnimationBackgroundSwapRunnable);

		BaseViewHolder holder = getViewHolder(container);
		if (holder != null) {
			// Lets animateDummyViews animate the check mark on this row's ghost. It also makes a
			// row coming back with this id slide in from the left.
			mLastCheckedItemId = holder.id;
		}

		mViews.listView.getViewTreeObserver().addOnGlobalLayoutListener(mStageDeleteLayoutListener);
		// Tops must be recorded before stageForDeletion triggers the relayout.
		preparePreDrawAnimations();

		ShoppingListHelper.trackCheckItemAsync(mViews.adapter.getItem(position), checked);
		mViews.adapter.stageForDeletion(position);
	}

	private void animateCheckMark(final ShoppingListItemHolder holder) {
		if (holder == null) {
			return;
		}

		// animate in the fade out first
		Animation fadeOutAnim = getFadeOutAnimation(TargetApplication.getInstance());
		// The check button fades out at once; the check mark fades in on its next draw.
		fadeOutAnim.setStartOffset(0l);
		holder.checkButton.startAnimation(fadeOutAnim);

		ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// One-shot, so the fade-in starts only once.
				holder.checkMark.getViewTreeObserver().removeOnPreDrawListener(this);

				Animation fadeInAnim = getFadeInQuickAnimation(TargetApplication.getInstance());
				holder.checkMark.startAnimation(fadeInAnim);
				return true;
			}
		};
		holder.checkMark.getViewTreeObserver().addOnPreDrawListener(listener);
		holder.checkMark.setVisibility(View.VISIBLE);
	}

	public void onDeleteConfirmed() {
		if (mViews.adapter.getNumPendingDeletions() > 0) {
			// if there are no pending deletions, we don't need to
			// worry about adding the black back
			mViews.listView.setBackgroundResource(R.color.target_black_1_primary);
		}
	}

	public void onUndoClicked(View container, int menuPosition) {
		// Recorded before undoLastDelete changes the data. The ghost placed below fades the undo
		// bar out from its current spot.
		preparePreDrawAnimations();
		Animation anim = getFadeOutAnimation();
		anim.setStartOffset(getFadeOutAnimationDelay());
		placeDummyView(menuPosition, container.getTop(), anim);
		// Compared later to decide whether the returning undo bar fades in.
		mOldUndoBarPosition = menuPosition;
		mViews.adapter.undoLastDelete();
	}

	private void setupDummyUndoBar() {
		View undo = getUndoBarIfShowing();
		if (undo != null) {
			Animation anim = getFadeOutAnimation();
			int adaperPosition = mViews.adapter.getUndoBarPosition();
			placeDummyView(adaperPosition, undo.getTop(), anim);
		}
	}

	private void setUpDummyCheckedOffView(View listViewItem, int adapterPosition) {
		Animation anim = getCheckAnimation();
		// the listener swaps the list background back once the check animation ends
		anim.setAnimationListener(checkAnimationListener);
		placeDummyView(adapterPosition, listViewItem.getTop(), anim);
	}

	/**
	 * Null when the undo bar is hidden or none of the visible rows holds it.
	 */
	private View getUndoBarIfShowing() {
		if (mViews.adapter.isUndoBarShowing()) {
			for (int i = 0; i < mViews.listView.getChildCount(); ++i) {
				View v = mViews.listView.getChildAt(i);
				if (v.getTag() instanceof UndoItemHolder) {
					return v;
				}
			}
			return null;
		}

		return null;
	}
}
