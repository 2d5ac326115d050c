/*
 * Holds an array of mask rectangles together with the time they were taken.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Rect;

public class MaskSnapshot {

	private Rect[] masks;
	private long timestamp;

	public MaskSnapshot(Rect[] masks, long timestamp) {
		this.masks = masks;
		this.timestamp = timestamp;
	}

	public Rect[] getMasks() {
		return masks;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean sameAs(MaskSnapshot topMost) {
		// Timestamps are not compared. A null entry in this snapshot's masks matches anything at
		// that index.
		return topMost == this || !ViewMask.maskSetsAreDifferent(getMasks(), topMost.getMasks());
	}
}
