/*
 * Starts, restarts and tears down one support-library loader, under a fixed id, that fetches a
 * store's promotion pages, and passes its outcome to a listener. Callers build the argument Bundle
 * with createBundle, then hand it to startLoader or restartLoader. onCreateLoader reads the store
 * slug and code back out and builds a StorePromotionPagesLoader from them. When loading ends,
 * onLoadFinished gives the listener either the exception or the data, and the listener is held
 * only weakly.
 */
package com.elvivik.android.loaders.promotionpages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.weeklyad.AKQAAggregateStorePromotionPagesData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

public class PromotionPagesLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<ServiceResponse<AKQAAggregateStorePromotionPagesData>>> {
	// Private Data Members
	private final Context mContext;
	/**
	 * Held weakly so these callbacks do not keep the listener reachable; once the listener is
	 * collected, results are silently dropped.
	 */
	private final WeakReference<LoaderCallbackListener> mListenerRef;

	// Private Constants
	private static final int LOADER_ID = 24600;
	/**
	 * Keys written by createBundle and read back in onCreateLoader; both sides must use the same
	 * constants.
	 */
	private static final String KEY_AKQA_STORE_SLUG = "akqaStoreSlug";
	private static final String KEY_CODE = "code";

	// Protected Constructor
	protected PromotionPagesLoaderCallbacks(Context context, LoaderCallbackListener l) {
		// The loader is given the application context rather than the caller's context.
		this.mContext = context.getApplicationContext();
		this.mListenerRef = new WeakReference<>(l);
	}

	// Public Methods
	public static Bundle createBundle(String akqaStoreSlug, String code) {
		Bundle args = new Bundle();
		args.putString(KEY_AKQA_STORE_SLUG, akqaStoreSlug);
		args.putString(KEY_CODE, code);
		return args;
	}

	public static void startLoader(Context context, LoaderManager loaderManager, Bundle args, LoaderCallbackListener l) {
		LoaderCallbacks<LoaderResult<ServiceResponse<AKQAAggregateStorePromotionPagesData>>> callbacks = new PromotionPagesLoaderCallbacks(context, l);
		// initLoader would reuse an existing loader with this id and ignore the new args, so
		// destroying it first forces a fresh loader built from these args.
		loaderManager.destroyLoader(LOADER_ID);
		loaderManager.initLoader(LOADER_ID, args, callbacks);
	}

	public static void restartLoader(Context context, LoaderManager loaderManager, Bundle args, LoaderCallbackListener l) {
		LoaderCallbacks<LoaderResult<ServiceResponse<AKQAAggregateStorePromotionPagesData>>> callbacks = new PromotionPagesLoaderCallbacks(context, l);
		// Unlike startLoader, this lets LoaderManager replace any existing loader with this id in
		// one call.
		loaderManager.restartLoader(LOADER_ID, args, callbacks);
	}

	public static void destroyLoader(LoaderManager loaderManager) {
		loaderManager.destroyLoader(LOADER_ID);
	}

	// Implemented Interface Methods
	@Override
	public Loader<LoaderResult<ServiceResponse<AKQAAggregateStorePromotionPagesData>>> onCreateLoader(int id, Bundle args) {
		// args must be non-null and come from createBundle; a missing key yields a null string
		// that is passed on to the loader unchanged.
		String akqaStoreSlug = args.getString(KEY_AKQA_STORE_SLUG);
		String code = args.getString(KEY_CODE);

		return new StorePromotionPagesLoader(mContext, akqaStoreSlug, code);
	}

	@Override
	public void onLoadFinished(Loader<LoaderResult<ServiceResponse<AKQAAggregateStorePromotionPagesData>>> loader, LoaderResult<ServiceResponse<AKQAAggregateStorePromotionPagesData>> result) {
		LoaderCallbackListener listener = mListenerRef.get();

		// An exception takes precedence over data; a null result or a collected listener delivers
		// nothing.
		if (result != null && listener != null) {
			if (result.getException() != null) {
				listener.loaderDidFinishWithError(result.getException());
			} else {
				listener.loaderDidFinishWithResult(result.getData());
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<ServiceResponse<AKQAAggregateStorePromotionPagesData>>> loader) {
		// Do Nothing.
	}
}
