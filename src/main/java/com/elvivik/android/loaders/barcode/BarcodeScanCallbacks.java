package com.elvivik.android.loaders.barcode;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.products.IBarcodeScanData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

public class BarcodeScanCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<ServiceResponse<IBarcodeScanData>>> {

	/**
	 * Bundle keys must match the literals read in the BarcodeScanLoader constructor.
	 */
	private static final String BARCODE = "barcode";

	private static final String STORE = "store";

	/** Weak reference to the listener */
	private final WeakReference<BarcodeScanListener> mListenerRef;

	private Context mContext;

	/**
	 * Helper method that will create a bundle for loaders query item
	 */
	public static Bundle createBundle( String barcode, String storeId ) {
		Bundle bundle = new Bundle();
		bundle.putString( BARCODE, barcode );
		bundle.putString( STORE, storeId );
		return bundle;
	}

	/**
	 * Class constructor
	 * @param listener Object that will be listening for loader event results
	 */
	protected BarcodeScanCallbacks( Context context, BarcodeScanListener listener ) {
		// Keeps the application context, so this object and its loader never hold an activity.
		mContext = context.getApplicationContext();
		mListenerRef = new WeakReference<BarcodeScanListener>( listener );
	}

	/**
	 * Helper method to start a loader
	 */
	public static void startLoader( Context context, LoaderManager manager, Bundle searchParams,
		BarcodeScanListener listener ) {
		// Reuses an existing loader with id 12000 and ignores this bundle; call restartLoader to
		// scan a new barcode.
		manager.initLoader( 12000, searchParams, new BarcodeScanCallbacks( context, listener ) );
	}

	/**
	 * Helper method to force a restart of the loader
	 */
	public static void restartLoader( Context context, LoaderManager manager, Bundle searchParams,
		BarcodeScanListener listener ) {
		manager.restartLoader( 12000, searchParams, new BarcodeScanCallbacks( context, listener ) );
	}

	/**
	 * Destroy this loader.
	 * Should be called in onDestroy to prevent loading from happening on a destroyed activity.
	 */
	public static void destroyLoader( LoaderManager manager ) {
		manager.destroyLoader( 12000 );
	}

	@Override
	public Loader<LoaderResult<ServiceResponse<IBarcodeScanData>>> onCreateLoader( int id, Bundle args ) {
		Loader<LoaderResult<ServiceResponse<IBarcodeScanData>>> loader = null;
		switch ( id ) {
			// Only id 12000 yields a loader; any other id returns null.
			case 12000:
				loader = new BarcodeScanLoader( mContext, args );
				break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished( Loader<LoaderResult<ServiceResponse<IBarcodeScanData>>> loader,
		LoaderResult<ServiceResponse<IBarcodeScanData>> result ) {
		final BarcodeScanListener listener = mListenerRef.get();

		// A collected listener or a null result means the result is dropped without notice.
		if ( result != null && listener != null ) {
			listener.onBarcodeLoadCompleted( result );
		}
	}

	@Override
	public void onLoaderReset( Loader<LoaderResult<ServiceResponse<IBarcodeScanData>>> loader ) {
		// no implementation
	}
}
