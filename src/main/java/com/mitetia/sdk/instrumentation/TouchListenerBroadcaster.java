/*
 * Fans touch events out to weakly held listeners, with the same add, remove and pruning rules as
 * BroadcastScrollListener. onTouch snapshots the live listeners under the lock, then calls them
 * outside it.
 */
package com.mitetia.sdk.instrumentation;

import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Passes touch events on to every registered listener. Listeners are held weakly and dropped once
 * collected. It never consumes an event.
 */
public class TouchListenerBroadcaster implements View.OnTouchListener {

    private final List<WeakReference<View.OnTouchListener>> listeners = new ArrayList<WeakReference<View.OnTouchListener>>();

    public synchronized void addOnTouchListener(WeakReference<View.OnTouchListener> listener) {
        listeners.add(listener);
    }

    /**
     * Drops every entry for this listener, as well as any collected ones.
     */
    public synchronized void removeOnTouchListener(View.OnTouchListener listener) {
        for (Iterator<WeakReference<View.OnTouchListener>> it = listeners.iterator(); it.hasNext();) {
            View.OnTouchListener l = it.next().get();
            if (l == null || l == listener) {
                it.remove();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        List<View.OnTouchListener> live = new ArrayList<View.OnTouchListener>();
        // The snapshot is taken under the lock so that listeners can change registrations while
        // they are being called.
        synchronized (this) {
            for (Iterator<WeakReference<View.OnTouchListener>> it = listeners.iterator(); it.hasNext();) {
                View.OnTouchListener l = it.next().get();
                if (l == null) {
                    it.remove();
                } else {
                    live.add(l);
                }
            }
        }
        for (View.OnTouchListener l : live) {
            // Each listener's return value is ignored, so one listener cannot stop the others from
            // seeing the event.
            l.onTouch(v, event);
        }
        // Returning false lets the touched view go on handling the event itself.
        return false;
    }
}
