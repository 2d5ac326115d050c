/*
 * Receives the outcome of a product detail load started for a weekly ad promotion fragment. It
 * either hands the loaded detail to a redirect handler or reports an error. Both paths first check
 * that the weakly held fragment still exists, and then turn off progress through the owner. On
 * success, the detail and the promotion code go into a Message bundle for a newly created
 * PdpRedirectHandler. A null or invalid response, or an exception, makes the owner show its error
 * state and a short toast. The loader is destroyed only after a result, not after an exception.
 */
package com.elvivik.android.fragment.weeklyad;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.promotionpages.ProductDetailLoaderCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.ErrorHelper;

import java.lang.ref.WeakReference;

/* Callback handling the result of loading product details */
class ProductDetailLoaderCallback implements LoaderCallbackListener {
	/**
	 * The owner's progress, error view and redirect handler field are updated from here, and the
	 * owner is held strongly, unlike the fragment below.
	 */
	final WeeklyAdPromotionFragment owner;
	
	private final String mProtionCode;
	/**
	 * Held weakly, so a load that finishes after the fragment is gone does nothing; each path
	 * checks get() for null first.
	 */
	private final WeakReference<WeeklyAdPromotionFragment> mFragment;
	
	public ProductDetailLoaderCallback(WeeklyAdPromotionFragment owner, WeeklyAdPromotionFragment fragment, String promoCode) {
		this.owner = owner;
		mFragment = new WeakReference<WeeklyAdPromotionFragment>(fragment);
		mProtionCode = promoCode;
	}
	
	@Override
	public void loaderDidFinishWithError(Exception error) {
		handlePDPLoaderError(error);
	}
	
	@Override
	public void loaderDidFinishWithResult(ServiceResponse<?> result) {
		final WeeklyAdPromotionFragment fragment = mFragment.get();
		if (fragment != null) {
			owner.updateProgress(false);
			
			// A null response, or one without valid data, goes down the exception path with null
			// as the error given to ErrorHelper.
			if (result != null && result.hasValidData()) {
				final Bundle args = new Bundle();
				args.putParcelable("akqaDetailObject", (AKQAProductDetailData) result.getValidData());
				args.putString("akqaPromotion", mProtionCode);
				
				final Message msg = new Message();
				msg.setData(args);
				
				// A new handler replaces any earlier one on the owner on each success, and the
				// fragment's activity is cast to NavigationListener, so it must implement that
				// interface.
				owner.mProductDetailRedirectHandler = new PdpRedirectHandler((NavigationListener)fragment.getActivity(),fragment.getActivity());
				owner.mProductDetailRedirectHandler.sendMessage(msg);
			} else {
				handlePDPLoaderError(null);
			}
			
			/* Clean up about the 'Load the Product Detail' loader. */
			ProductDetailLoaderCallbacks.destroyLoader(fragment.getLoaderManager());
		}
	}
	
	/**
	 * Shared by both failure paths: it stops progress, shows the owner's error state and toasts a
	 * message derived from the exception, which may be null.
	 */
	private void handlePDPLoaderError(Exception error) {
		final WeeklyAdPromotionFragment fragment = mFragment.get();
		if (fragment != null) {
			owner.updateProgress(false);
			
			owner.showError();
			
			// The message text is resolved against the owner's activity, while the toast is shown
			// on the fragment's activity.
			final String message = ErrorHelper.getErrorMessage(owner.getActivity(), error);
			Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}
}
