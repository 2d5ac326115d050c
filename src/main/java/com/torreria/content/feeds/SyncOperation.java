/*
 * run calls doRun, then the onUpdateSuccess hook, and posts the outcome to the listener's looper.
 * An exception from either step is caught and reported as the failure, so each run ends in exactly
 * one listener call.
 */
package com.torreria.content.feeds;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * One sync run on the data controller's worker thread; its listener is told the outcome on the
 * given looper.
 */
abstract class SyncOperation implements Runnable {

    private DataControllerListener mListener;
    private Handler mHandler;

    public void setListener(DataControllerListener listener, Looper looper) {
        mListener = listener;
        mHandler = new Handler(looper);
    }

    @Override
    public final void run() {
        try {
            doRun();
            onUpdateSuccess();
            post(null);
        } catch (Exception e) {
            post(e);
        }
    }

    private void post(final Throwable error) {
        // Without setListener nothing is posted, but the sync itself has still run.
        if (mListener == null || mHandler == null) {
            return;
        }
        // The listener is copied to a final local so the posted runnable can capture it.
        final DataControllerListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onDataUpdated();
                } else {
                    listener.onDataUpdateFailed(error);
                }
            }
        });
    }

    protected abstract void doRun() throws IOException;

    /**
     * Runs on the worker thread after a successful doRun.
     */
    protected void onUpdateSuccess() {
    }
}
