/*
 * Receives a loaded weekly ad product detail in a Message bundle and navigates to its product
 * page. Items with a tcin open the regular product fragment with weekly ad price and tag attached,
 * and the tracking parcel is pointed at that tcin; items without one open the weekly ad product
 * fragment with the full detail object. The listener and context are held weakly, so once the
 * listener is collected a message is dropped without navigating.
 */
package com.elvivik.android.fragment.weeklyad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.builder.WeeklyAdProductFragmentBuilder;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.util.StringUtils;

import java.lang.ref.WeakReference;

/** Redirects to a product page from the Weekly Ad flow. */
class PdpRedirectHandler extends Handler {
	/**
	 * Weak references keep a queued message from holding the activity alive.
	 */
	private final WeakReference<NavigationListener> mNavListener;
	private final WeakReference<Context> mContext;

	/** Instantiate a new PdpRedirectHandler. */
	public PdpRedirectHandler(final NavigationListener listener, final Context context) {
		mNavListener = new WeakReference<NavigationListener>(listener);
		mContext = new WeakReference<Context>(context);
	}

	@Override
	public void handleMessage(final Message msg) {
		if ((msg != null) && (msg.getData() != null)) {
			final NavigationListener navListener = mNavListener.get();
			if (navListener != null) {
				final Bundle bundle = msg.getData();
				// The bundle must carry the keys written by
				// AbstractWeeklyAdFragment.loaderDidFinishWithResult.
				final AKQAProductDetailData product = (AKQAProductDetailData) bundle
						.getParcelable("akqaDetailObject");
				final TrackProductParcel parcel = (TrackProductParcel) bundle.getParcelable("tracking");
				final String tcin = product.getTcin();
				final String promoId = bundle.getString("akqaPromotion");
				
				if (StringUtils.isNotBlank(tcin)) {
	                final Bundle bnd = new Bundle();
	                bnd.putParcelable("akqaDetailObject", product);
	                bnd.putString("akqaPromotion", promoId);
	                bnd.putString("weeklyAdPrice", product.getPriceForDisplay(mContext.get(), false));
	                bnd.putString("weeklyAdPromotionTag", product.getPromotionalTag());

	                // The tracking parcel is optional; when present its products field is set to
	                // the tcin before navigation.
	                if (parcel != null) {
	                    parcel.setProducts(tcin);
	                }

	                navListener.showFragment(new ProductFragmentBuilder(tcin, parcel).setAkqaBundle(bnd));
				} else {
					navListener.showFragment(new WeeklyAdProductFragmentBuilder(product, promoId, parcel));
				}
			}
		}
	}
}
