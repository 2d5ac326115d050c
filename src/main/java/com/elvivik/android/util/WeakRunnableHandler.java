package com.elvivik.android.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handle messages from a runnable that is passed into this handler as a weak reference to avoid memory leaks.
 * 
 */
public final class WeakRunnableHandler extends Handler {

    /**
     * The weak reference lets the runnable, and anything it captures, be collected while messages
     * are pending.
     */
    private final WeakReference<Runnable> mCallback;

    /**
     * Constructor for this handler
     * 
     * @param runnable
     *            Runnable to be held through a WeakReference.
     */
    public WeakRunnableHandler(Runnable runnable) {
        // The caller must keep its own strong reference, or the callback may be cleared before it
        // runs.
        this.mCallback = new WeakReference<Runnable>(runnable);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            // getData() creates an empty Bundle when none is set, so every non-null message runs
            // the callback; message contents are ignored.
            final Bundle backstack = msg.getData();
            if (backstack != null) {
                final Runnable r = mCallback.get();
                // runs only when reference has not been cleared by garbage collector
                if (r != null) {
                    r.run();
                }
            }
        }
    }

}
