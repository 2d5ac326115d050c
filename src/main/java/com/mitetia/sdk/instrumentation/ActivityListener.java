package com.mitetia.sdk.instrumentation;

import android.view.ViewTreeObserver;
import android.widget.AbsListView;

/**
 * Listens to every kind of scrolling in an activity: list scrolls, view tree scroll changes and
 * the SDK's own gallery scrolls.
 */
public interface ActivityListener extends AbsListView.OnScrollListener, ViewTreeObserver.OnScrollChangedListener,
        ForeSeeScrollListener {
}
