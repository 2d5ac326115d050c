/*
 * Base for per-view masks. It computes the view's padded content box relative to the root view,
 * then clips it to the nearest ancestor whose class is exactly ScrollView or HorizontalScrollView,
 * or else to the immediate parent. getRects yields a one-slot array whose entry is null when the
 * view lies outside that clip. The static maskSetsAreDifferent helpers compare two mask lists
 * position by position.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.Arrays;
import java.util.List;

abstract class ViewMask<T extends View> {

	protected final T view;

	/**
	 * Widens the rect on every side in getRectForView. It starts at 0.
	 */
	protected int maskPadding = 0;

	ViewMask(T view) {
		this.view = view;
	}

	/**
	 * Starts from the parent's rect, then replaces it with the first matching scroll ancestor.
	 * getClass is compared exactly, so subclasses of the two scroll classes do not match. The loop
	 * stops at the root or when the parent chain ends. The view is expected to have a ViewGroup
	 * parent.
	 */
	protected Rect getClippingRect(View view) {
		// clip based on the immediate scroll view of the view annotated by the mask
		View rootView = view.getRootView();
		ViewGroup parentSafe = (ViewGroup) view.getParent();
		Rect scrollBounds = getRectForView(parentSafe);
		while (parentSafe != rootView && parentSafe != null) {
			if (parentSafe.getClass().equals(ScrollView.class) ||
					parentSafe.getClass().equals(HorizontalScrollView.class)) {
				scrollBounds = getRectForView(parentSafe);
				break;
			}
			parentSafe = (ViewGroup) parentSafe.getParent();
		}
		return scrollBounds;
	}

	/**
	 * The array always has length one. Its entry stays null when the view's rect misses the clip
	 * entirely, so callers have to skip null entries.
	 */
	Rect[] getRects(Paint paint) {
		Rect[] rects = new Rect[1];
		Rect scrollBounds = getClippingRect(view);

		Rect parentRect = getRectForView(view);

		if (parentRect != null) {
			// Clipping rewrites parentRect in place and returns it, or returns null when there is
			// no overlap.
			parentRect = getRectInsideBounds(parentRect, scrollBounds);
			if (parentRect != null) {
				rects[0] = parentRect;
			}
		}

		return rects;
	}

	/**
	 * Writes the view's screen position into location after subtracting the root's screen position
	 * and the view's left and top margins. location needs at least two slots. For example, a root
	 * at (0,50), a view at (40,130), leftMargin 10 and topMargin 5 give (30,75).
	 */
	protected static void getLocationInRoot(View currentView, int[] location) {
		int[] rootLocation = new int[2];
		currentView.getRootView().getLocationOnScreen(rootLocation);
		currentView.getLocationOnScreen(location);

		int marginX = 0;
		int marginY = 0;

		if (currentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) currentView.getLayoutParams();
			marginX = marginParams.leftMargin;
			marginY = marginParams.topMargin;
		}

		location[0] -= rootLocation[0] + marginX;
		location[1] -= rootLocation[1] + marginY;
	}

	/**
	 * Builds the content box in root coordinates. The view's own padding is excluded, and
	 * maskPadding widens the box on every side.
	 */
	protected Rect getRectForView(View view) {
		int[] viewOrigin = new int[2];
		getLocationInRoot(view, viewOrigin);

		// Margins count only when the layout params are MarginLayoutParams. The margins added back
		// here cancel the ones subtracted above: origin 40, leftMargin 10, paddingLeft 4, width
		// 100, paddingRight 4 and maskPadding 3 give left 51 and right 149.
		int topMargin = 0;
		int leftMargin = 0;
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			topMargin = marginParams.topMargin;
			leftMargin = marginParams.leftMargin;
		}

		int topPadding = topMargin + view.getPaddingTop();
		int leftPadding = leftMargin + view.getPaddingLeft();
		int rightPadding = leftMargin + view.getWidth() - view.getPaddingRight();
		int bottomPadding = topMargin + view.getHeight() - view.getPaddingBottom();

		return new Rect(viewOrigin[0] + leftPadding - maskPadding,
				viewOrigin[1] + topPadding - maskPadding,
				viewOrigin[0] + rightPadding + maskPadding,
				viewOrigin[1] + bottomPadding + maskPadding);
	}

	/**
	 * Overlap has to be strict on all four sides, so a rect that only touches the bounds is
	 * rejected. For example, with bounds top 100 and bottom 300, and the horizontal edges
	 * overlapping, a child spanning 0 to 100 is rejected, while a child spanning 50 to 150 becomes
	 * 100 to 150.
	 */
	protected Rect getRectInsideBounds(Rect childRect, Rect scrollBounds) {
		if ((childRect.bottom > scrollBounds.top)
				&& (childRect.top < scrollBounds.bottom)
				&& (childRect.left < scrollBounds.right)
				&& (childRect.right > scrollBounds.left)) {
			// Mutates and returns the caller's rect, not a copy.
			childRect.top = Math.max(scrollBounds.top, childRect.top);
			childRect.left = Math.max(scrollBounds.left, childRect.left);
			childRect.right = Math.min(scrollBounds.right, childRect.right);
			childRect.bottom = Math.min(scrollBounds.bottom, childRect.bottom);
		} else {
			// outside bounds of scroll parent
			childRect = null;
		}
		return childRect;
	}

	/**
	 * Lists of different sizes always count as different. With equal sizes, a null entry in before
	 * matches anything, but a null entry in after differs from any non-null before entry. Each
	 * path that finds a difference logs why.
	 */
	public static boolean maskSetsAreDifferent(List<Rect> before, List<Rect> after) {
		if (before.size() == after.size()) {
			for (int i = 0; i < before.size(); i++) {
				Rect beforeRect = before.get(i);
				Rect afterRect = after.get(i);
				if (beforeRect != null && !beforeRect.equals(afterRect)) {
					Log.d("FORESEE_DEBUG", "Before/after masks are offset - skipping frame.");
					return true;
				}
			}
		} else {
			Log.d("FORESEE_DEBUG", "Mask sets are different in length");
			return true;
		}
		return false;
	}

	public static boolean maskSetsAreDifferent(Rect[] before, Rect[] after) {
		// Arrays.asList wraps the arrays without copying them, and both arrays have to be
		// non-null.
		return maskSetsAreDifferent(Arrays.asList(before), Arrays.asList(after));
	}
}
