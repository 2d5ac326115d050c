/*
 * Base for loader callbacks that hand a finished LoaderResult to a weakly held SignInListener.
 * Subclasses only create the loader, because onLoadFinished is final: it sends a result that
 * carries an exception to loaderDidFinishWithError and any other result to
 * loaderDidFinishWithResult.
 */
package com.elvivik.android.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.lang.ref.WeakReference;

public abstract class BaseLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<LoaderResult<T>> {

    protected Context mContext;

    /**
     * Held weakly so these callbacks don't keep the listener alive; once it has been collected,
     * results are dropped.
     */
    protected final WeakReference<SignInListener> mListenerRef;

    protected BaseLoaderCallbacks(final Context context, final SignInListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<SignInListener>(listener);
    }

    @Override
    public abstract Loader<LoaderResult<T>> onCreateLoader(final int loaderId, final Bundle bundle);

    @Override
    public final void onLoadFinished(final Loader<LoaderResult<T>> loader, final LoaderResult<T> data) {
        final SignInListener listener = mListenerRef.get();
        // A null result, or a listener that is gone, produces no callback at all.
        if (data != null && listener != null) {
            if (data.getException() != null) {
                listener.loaderDidFinishWithError(data.getException());
            } else {
                listener.loaderDidFinishWithResult(data);
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<LoaderResult<T>> loader) {
    }
}
