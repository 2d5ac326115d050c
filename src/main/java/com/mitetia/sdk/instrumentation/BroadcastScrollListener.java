/*
 * Fans each AbsListView scroll callback out to a list of weakly held listeners. Registration and
 * removal lock the list. Each callback takes a locked snapshot of the live listeners through
 * live() and then calls them without the lock. Collected references are pruned whenever the list
 * is walked.
 */
package com.mitetia.sdk.instrumentation;

import android.widget.AbsListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Passes list scroll callbacks on to every registered listener. Listeners are held weakly and
 * dropped once collected.
 */
public class BroadcastScrollListener implements AbsListView.OnScrollListener {

    private final List<WeakReference<AbsListView.OnScrollListener>> listeners =
            new ArrayList<WeakReference<AbsListView.OnScrollListener>>();

    /**
     * There is no duplicate check, so a listener added twice is called twice per event.
     */
    public synchronized void addOnScrollListener(WeakReference<AbsListView.OnScrollListener> listener) {
        listeners.add(listener);
    }

    public synchronized void removeOnScrollListener(AbsListView.OnScrollListener listener) {
        for (Iterator<WeakReference<AbsListView.OnScrollListener>> it = listeners.iterator(); it.hasNext();) {
            AbsListView.OnScrollListener l = it.next().get();
            // Removes every entry for this listener, plus any collected entries met along the way.
            if (l == null || l == listener) {
                it.remove();
            }
        }
    }

    /**
     * Returning a copy lets listeners add or remove listeners during a callback without a
     * ConcurrentModificationException, and without this lock being held while they run.
     */
    private synchronized List<AbsListView.OnScrollListener> live() {
        List<AbsListView.OnScrollListener> result = new ArrayList<AbsListView.OnScrollListener>();
        for (Iterator<WeakReference<AbsListView.OnScrollListener>> it = listeners.iterator(); it.hasNext();) {
            AbsListView.OnScrollListener l = it.next().get();
            if (l == null) {
                it.remove();
            } else {
                result.add(l);
            }
        }
        return result;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (AbsListView.OnScrollListener l : live()) {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener l : live()) {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
