/*
 * Contract for deciding which views are masked. Views are inspected one at a time, can be masked
 * or unmasked explicitly, and the collected masks become rectangles through getMaskRects.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

public interface MaskingPolicy {

	boolean inspectView(View objectView);

	void maskView(View objectView);

	void unmaskView(View objectView);

	List<ViewMask> getMasks();

	List<WeakReference<View>> getMaskedViews();

	List<WeakReference<View>> getUnMaskedViews();

	List<Rect> getMaskRects(Paint paintToUse);

	/**
	 * ViewWalker sets this to 3 in its constructor.
	 */
	void setMaskPadding(final int maskPadding);

	/**
	 * ViewWalker calls clearMasks at the start of each walk, and calls clear only in cleanUp.
	 */
	void clearMasks();

	void clear();
}
