/*
 * Walks a view hierarchy depth-first from rootView. It hooks listeners so that touches, list and
 * gallery scrolls, picker changes and text edits reach the touch tracker and scroll dispatcher,
 * and it hands every visited view to the masking policy. Each listener hookup queues a cleanup
 * task. cleanUp runs those tasks and empties the attached sets, so a later walk hooks the views
 * again. A walk marks the walker busy and stamps its start time. The busy mark clears when the
 * root finishes, and isReady also waits out a 250 ms rest after each start.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.mitetia.mobileReplay.annotations.NotTouchTracked;
import com.mitetia.mobileReplay.annotations.TouchTracked;
import com.mitetia.mobileReplay.scroll.ScrollDispatcher;
import com.mitetia.mobileReplay.touchTracking.TouchTracker;
import com.mitetia.sdk.instrumentation.ForeSeeGallery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * <p/>
 * Walks the given rootView for Views that should be:
 * <p/>
 * 1. Masked: every visited view is handed to the masking policy for inspection.
 * 2. Touch tracked: touch tracked views include items that are clickable, long-clickable or focusable
 */

class ViewWalker {

	/**
	 * Milliseconds after a walk starts during which isResting reports true.
	 */
	public static final int REST_TIME = 250;
	/**
	 * Given to the masking policy as mask padding in the constructor.
	 */
	public static final int MASK_PADDING = 3;

	private com.mitetia.sdk.instrumentation.ActivityListener activityListener;

	private CalendarView.OnDateChangeListener onDateChangedListener;
	private TimePicker.OnTimeChangedListener onTimeChangedListener;
	private View.OnTouchListener onTouchListener;
	/**
	 * Filled by each guarded hookup and by every text watcher, and emptied only by cleanUp.
	 */
	private List<Runnable> cleanUpTasks = new ArrayList<Runnable>();
	/**
	 * Non-null exactly while a walk runs. walk(View) compares each view against it to detect that
	 * the root has finished.
	 */
	private View currentWalkingRoot = null;
	private Timer queuedWalkRequestTimer = new Timer();
	/**
	 * Set to construction time, so isResting is true for the first 250 ms after the walker is
	 * built.
	 */
	private Date timeLastWalkStarted = new Date();
	private boolean walkRequestQueued = false;

	/**
	 * Views that already got the touch listener, so later walks add neither a second listener nor
	 * a second cleanup task.
	 */
	private Set<Object> attachedViews = new HashSet<Object>();
	private Set<Object> attachedScrollViews = new HashSet<Object>();
	private Set<Object> attachedTimePickers = new HashSet<Object>();
	private Set<Object> attachedDatePickers = new HashSet<Object>();
	private Set<Object> attachedViewPagers = new HashSet<Object>();
	private Set<Object> attachedGalleries = new HashSet<Object>();

	//used to throttle the anonymous text change listener
	long textChangeTimeStamp = 0;

	private View rootView;
	private Paint maskPaint;
	/**
	 * Package-private so that TextChangeWatcher and the picker listeners can reach these through
	 * their walker field.
	 */
	TouchTracker touchHandler;
	ScrollDispatcher activityHandler;
	private MaskingPolicy maskingPolicy;

	ViewWalker(View rootView, TouchTracker touchHandler, ScrollDispatcher activityHandler,
	           MaskingPolicy maskingPolicy) {
		this.rootView = rootView;
		this.touchHandler = touchHandler;
		this.activityHandler = activityHandler;
		this.maskingPolicy = maskingPolicy;
		// Padding is fixed before any walk can run.
		this.maskingPolicy.setMaskPadding(MASK_PADDING);
		maskPaint = new Paint();
		maskPaint.setColor(Color.GRAY);
		// An inner blur of radius 3 softens the inside edges of each gray mask rect.
		maskPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.INNER));
		maskPaint.setAntiAlias(true);
	}

	public void setRootView(final View rootView) {
		// Takes effect at the next walk(). A walk already running keeps the root recorded by
		// setWalking.
		this.rootView = rootView;
	}

	public void fragmentViewCreated(final View view) {
	}

	/**
	 * Walk the rootView identifying buttons and maskable prevent views
	 */
	public void walk() {
		// The busy mark and start time are set, and old masks cleared, before any view is
		// inspected, so the policy rebuilds its masks from this walk only.
		setWalking(true);
		clearMasks();
		// rootView is typed View, so this calls walk(View). That overload also processes the root
		// itself and clears the busy mark once the root is done.
		walk(rootView);
	}

	private void walk(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++)
			walk(viewGroup.getChildAt(i));
	}

	public TimePicker.OnTimeChangedListener getOnTimeChangedListener() {
		// Created lazily and then reused, so every TimePicker gets this same listener instance.
		if (onTimeChangedListener == null) {
			onTimeChangedListener = new TimeChangeListener(this);
		}
		return onTimeChangedListener;
	}

	public CalendarView.OnDateChangeListener getOnDateChangedListener() {
		// Likewise shared by every DatePicker's CalendarView.
		if (onDateChangedListener == null) {
			onDateChangedListener = new DateChangeListener(this);
		}
		return onDateChangedListener;
	}

	/**
	 * Determine if a view should be included when tracking touches
	 */
	private boolean shouldListenToTouchesOnView(View view) {
		// For example, a clickable view whose class has NotTouchTracked is skipped here, though
		// TouchTracked can still attach the listener later in walk(View).
		boolean marked = view.getClass().isAnnotationPresent(NotTouchTracked.class);
		boolean interactive = view.isClickable() || view.isLongClickable() || view.isFocusable()
				|| view.isFocusableInTouchMode();
		return interactive && !marked;
	}

	/**
	 * Implements the walk algorithm
	 */
	private void walk(View view) {

		//touch tracking
		if (shouldListenToTouchesOnView(view)) {
			listenToTouchesOnView(view);
		}

		//listen for scrolls and picker changes
		if (view instanceof AbsListView) {
			listenToScrollsOnView((AbsListView) view);
		} else if (view instanceof ForeSeeGallery) {
			listenToScrollsOnForeSeeGallery((ForeSeeGallery) view);
		} else if (view instanceof TimePicker) {
			listenToChangesOnTimePicker((TimePicker) view);
		} else if (view instanceof DatePicker) {
			listenToChangesOnDatePicker((DatePicker) view);
		}

		//if view is an edit text box, add a listener for changes
		if (view instanceof EditText) {
			listenToTextChange((EditText) view);
		}

		//recur only if not a composite control
		if (view instanceof ViewGroup && !isCompositeControl(view)) {
			walk((ViewGroup) view);
		}

		//views whose class carries this annotation always get the touch listener
		if (view.getClass().isAnnotationPresent(TouchTracked.class)) {
			// This path records neither an attachedViews entry nor a cleanup task, so it runs
			// again on every walk.
			view.setOnTouchListener(touchHandler);
		}

		// Runs after the children, so the policy sees views in post-order, with children before
		// their parent.
		maskingPolicy.inspectView(view);

		// The root is the last view to reach this line, so the busy mark clears only after the
		// whole tree is done.
		if (view == currentWalkingRoot) setWalking(false);
	}

	private boolean isCompositeControl(final View view) {
		return view instanceof TimePicker || view instanceof DatePicker || view instanceof WebView;
	}

	private void listenToTouchesOnView(View view) {
		// Skips views hooked in an earlier walk, which keeps one cleanup task per view until
		// cleanUp.
		if (!attachedViews.contains(view)) {
			view.setOnTouchListener(touchHandler);
			attachedViews.add(view);
			cleanUpTasks.add(new TouchListenerRemover(this, view));
		}
	}

	private void listenToChangesOnTimePicker(TimePicker view) {
		if (!attachedTimePickers.contains(view)) {
			view.setOnTimeChangedListener(getOnTimeChangedListener());
			attachedTimePickers.add(view);
			cleanUpTasks.add(new TimeListenerRemover(this, view));
		}
	}

	private void listenToScrollsOnView(AbsListView view) {
		if (!attachedScrollViews.contains(view)) {
			view.setOnScrollListener(activityHandler);
			attachedScrollViews.add(view);
			cleanUpTasks.add(new ScrollListenerRemover(this, view));
		}
	}

	private void listenToChangesOnDatePicker(DatePicker view) {
		// The CalendarView hookup needs API 12 or later, and a picker in calendar mode has no
		// CalendarView (getCalendarView throws); such date pickers are left unrecorded and are
		// checked again on every walk.
		if (!attachedDatePickers.contains(view) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			try {
				view.getCalendarView().setOnDateChangeListener(getOnDateChangedListener());
			} catch (UnsupportedOperationException e) {
				return;
			}
			attachedDatePickers.add(view);
			cleanUpTasks.add(new DateListenerRemover(this, view));
		}
	}

	private void listenToScrollsOnForeSeeGallery(ForeSeeGallery view) {
		if (!attachedGalleries.contains(view)) {
			view.setOnScrollListener(activityHandler);
			attachedGalleries.add(view);
			cleanUpTasks.add(new GalleryListenerRemover(this, view));
		}
	}

	private void listenToTextChange(EditText view) {
		// No attached set guards this, so each walk adds another watcher and another cleanup task
		// to the same EditText, and cleanUp removes each of them.
		TextChangeWatcher tcw = new TextChangeWatcher(this);
		view.addTextChangedListener(tcw);
		cleanUpTasks.add(new TextWatcherRemover(this, view, tcw));
	}

	/**
	 * Synchronized on the walker. The list comes straight from the masking policy.
	 */
	public final synchronized List<Rect> getMaskRects() {
		return maskingPolicy.getMaskRects(maskPaint);
	}

	public void applyRects(Canvas canvas, List<Rect> rects) {

		for (Rect rect : rects) {
			// Null entries are skipped. The list itself has to be non-null.
			if (rect != null) {
				canvas.drawRect(rect, maskPaint);
			}
		}
	}

	void clearMasks() {
		maskingPolicy.clearMasks();
	}

	void cleanUp() {
		Log.v("FORESEE_CAPTURE", String.format("Executing %d cleanup tasks", cleanUpTasks.size()));
		// Every remover runs first, and then the sets are emptied, so the next walk treats each
		// view as new.
		for (Runnable task : cleanUpTasks) {
			task.run();
		}
		cleanUpTasks.clear();
		maskingPolicy.clear();
		attachedViews.clear();
		attachedScrollViews.clear();
		attachedTimePickers.clear();
		attachedGalleries.clear();
		attachedDatePickers.clear();
	}

	boolean isResting() {
		// For example, a walk started at 1000 ms rests through 1249 ms, and at 1250 ms isResting
		// is false.
		return new Date().getTime() < (timeLastWalkStarted.getTime() + REST_TIME);
	}

	boolean isWalking() {
		return currentWalkingRoot != null;
	}

	void setWalking(boolean walking) {
		if (walking) {
			// Records the current rootView, which walk(View) matches to detect the end of the
			// walk.
			currentWalkingRoot = rootView;
			timeLastWalkStarted = new Date();
		} else {
			currentWalkingRoot = null;
		}
	}

	/**
	 * Determines whether the walker is ready
	 *
	 * ready = not walking and not resting
	 */
	boolean isReady() {
		// Both checks have to pass. A walk that finished in 100 ms is still not ready until 250 ms
		// after its start.
		return !isWalking() && !isResting();
	}
}
