package com.elvivik.android.loaders.profanity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.profanity.ProfanityCheckResponse;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

/**
 * Loader callbacks for the profanity check; all start, restart and destroy calls share loader id
 * 19800.
 */
public class ProfanityCheckCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<ProfanityCheckResponse>> {
    
    /**
     * These key strings must match the literals read in the ProfanityCheckLoader constructor.
     */
    private static final String GENERIC_TEXT = "genericText";
    private static final String SEARCH_TYPE = "searchType";

    /** Weak reference to the listener */
    private final WeakReference<ProfanityCheckListener> mListenerRef;
    
    private Context mContext;
    
    /**
     * Helper method that will create a bundle for loaders query item
     */
    public static Bundle createBundle(String query) {
        Bundle args = new Bundle();
        args.putString(GENERIC_TEXT, query);
        return args;
    }
    
    /**
     * Helper method that will create a bundle for loaders query item
     */
    public static Bundle createBundle(String query, SearchType type) {
        Bundle args = new Bundle();
        args.putString(GENERIC_TEXT, query);
        // Stored by name so the loader can rebuild it with SearchType.valueOf; a null type throws
        // here.
        args.putString(SEARCH_TYPE, type.name());
        return args;
    }

    /**
     * Class constructor
     * @param listener Object that will be listening for loader event results
     */
    protected ProfanityCheckCallbacks(Context context, ProfanityCheckListener listener) {
    	// Keeps the application context, so this object and its loader never hold an activity.
    	mContext = context.getApplicationContext();
        mListenerRef = new WeakReference<ProfanityCheckListener>(listener);
    }

    /**
     * Helper method to start a loader
     */
    public static void startLoader(Context context, LoaderManager manager, Bundle searchParams, ProfanityCheckListener listener) {
        // If a loader with id 19800 already exists, initLoader reuses it and ignores this bundle;
        // use restartLoader for new text.
        manager.initLoader(19800, searchParams, new ProfanityCheckCallbacks(context, listener));
    }
    
    /**
     * Helper method to start a loader
     */
    public static void restartLoader(Context context, LoaderManager manager, Bundle searchParams, ProfanityCheckListener listener) {
        manager.restartLoader(19800, searchParams, new ProfanityCheckCallbacks(context, listener));
    }
    
    /**
     * Destroy this loader.
     * Should be called in onDestroy to prevent loading from happening on a destroyed activity.
     */
    public static void destroyLoader(LoaderManager manager) {
        manager.destroyLoader(19800);
    }
    
    @Override
    public Loader<LoaderResult<ProfanityCheckResponse>> onCreateLoader(int id, Bundle args) {

    	Loader<LoaderResult<ProfanityCheckResponse>> loader = null;
        switch (id) {
            // Only id 19800 yields a loader; any other id returns null.
            case 19800:
                loader = new ProfanityCheckLoader(mContext, args);
                break;
        }
        return loader;
    }

    @Override
	public void onLoadFinished(Loader<LoaderResult<ProfanityCheckResponse>> loader, LoaderResult<ProfanityCheckResponse> result) {
        final ProfanityCheckListener listener = mListenerRef.get();

        // The listener is held weakly; if it was collected, or the result is null, the result is
        // dropped without notice.
        if (result != null && listener != null) {
        	// The cast holds because onCreateLoader only ever creates a ProfanityCheckLoader.
        	listener.onProfanityCheckComplete((ProfanityCheckLoader) loader, result );
        }

    }
    
    @Override
    public void onLoaderReset(Loader<LoaderResult<ProfanityCheckResponse>> loader) {}
}
