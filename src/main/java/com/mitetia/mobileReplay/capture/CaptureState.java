/*
 * Contract for one state of a capture strategy. The strategy forwards touch, scroll, rate and
 * layout events to its current state, which may swap in another state.
 */
package com.mitetia.mobileReplay.capture;

import android.view.MotionEvent;
import android.view.View;

interface CaptureState {
    void onCaptureRateChanged(StrategyStateContext strategyContext);
    void onDetach();
    void onInterfaceActivity();
    void onEnterState();
    void onLayoutChangeWhileWalkerBusy();
    void onTouch(View view, MotionEvent motionEvent, StrategyStateContext strategyContext);
    boolean shouldAllowCapture();
}
