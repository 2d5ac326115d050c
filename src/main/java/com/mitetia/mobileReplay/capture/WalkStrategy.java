package com.mitetia.mobileReplay.capture;

import android.util.Log;

import java.util.Timer;

public class WalkStrategy extends TouchSensitiveStrategy {
	protected Timer queuedWalkRequestTimer = new Timer();

	WalkStrategy(final CaptureRequester capturer, SchedulingContext schedulingContext, final ViewWalker walker) {
		super(capturer, schedulingContext, walker);
	}

	/**
	 * Whenever layout changes, walk the view hierarchy so as to collect the new masks
	 **/
	@Override
	void onLayoutChange() {
		// When no walk can start right now, the layout change is handed to the current state.
		if (!requestWalk()) {
			state.onLayoutChangeWhileWalkerBusy();
		}
	}

	@Override
	public boolean requestWalk() {
		boolean requested = false;
		if (walker != null) {
			if (walker.isResting()) {
				// this occurs when requestWalk is  quickly called twice
				Log.d("FORESEE_STRATEGY", "walker is resting");
			} else if (walker.isWalking()) {
				Log.d("FORESEE_STRATEGY", "walker is already walking: ");
			} else {
				Log.d("FORESEE_STRATEGY", "walker ready");
				walker.walk();
				requested = true;
			}
		}
		return requested;
	}

	@Override
	void onDetach() {
		state.onDetach();

	}

	@Override
	void startCapture() {
		// The active state is set before the superclass starts capture.
		setState(new ActiveCaptureState(this));
		super.startCapture();
	}

}
