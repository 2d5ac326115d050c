/*
 * Relays scroll events. The two no-argument scroll callbacks go to a single settable listener,
 * while list-view scroll callbacks are broadcast through a broadcast listener. Each added listener
 * is passed to it wrapped in a WeakReference.
 */
package com.mitetia.mobileReplay.scroll;

import android.widget.AbsListView;

import com.mitetia.sdk.instrumentation.ActivityListener;
import com.mitetia.sdk.instrumentation.BroadcastScrollListener;
import com.mitetia.sdk.instrumentation.ForeSeeScrollListener;

import java.lang.ref.WeakReference;

public class ScrollDispatcher implements ActivityListener {
    private ForeSeeScrollListener foreSeeScrollListener;
    private BroadcastScrollListener broadcastScrollListener = new BroadcastScrollListener();


    @Override
    public void onScroll() {
        // With no listener set, no-argument scroll events are dropped.
        if (foreSeeScrollListener != null) {
            foreSeeScrollListener.onScroll();
        }
    }

    @Override
    public void onScrollChanged() {
        // A scroll-changed event reaches the listener as a plain scroll.
        if (foreSeeScrollListener != null) {
            foreSeeScrollListener.onScroll();
        }
    }


    /**
     * Replaces any previous listener; passing null stops the no-argument scroll events.
     */
    public void setForeSeeScrollListener(ForeSeeScrollListener foreSeeScrollListener) {
        this.foreSeeScrollListener = foreSeeScrollListener;
    }

    public void addOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        broadcastScrollListener.addOnScrollListener(new WeakReference<>(onScrollListener));
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Removal passes the listener itself, not a reference wrapper.
        broadcastScrollListener.removeOnScrollListener(onScrollListener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        broadcastScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // List-view scroll positions are passed through unchanged to every broadcast listener.
        broadcastScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
