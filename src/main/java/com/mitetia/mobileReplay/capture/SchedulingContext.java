/*
 * Capture-rate source that also takes the touch and scroll listeners a strategy registers on
 * itself.
 */
package com.mitetia.mobileReplay.capture;

import android.view.View;
import android.widget.AbsListView;

interface SchedulingContext extends CaptureRateSource {
    void setOnScrollListener(AbsListView.OnScrollListener context);
    void setTouchEventListener(View.OnTouchListener context);
}
