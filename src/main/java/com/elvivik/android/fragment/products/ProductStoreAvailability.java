/*
 * Shows a product's in-store stock state and out-of-stock section, and lets a
 * ProductAvailabilityListener take over two click handlers. When availability finishes loading,
 * the spinner is hidden and the stock state is drawn for the most relevant store. A successful
 * load is stored and passed on to the listener. For each click, the parent's default runs unless
 * the listener returns true.
 */
package com.elvivik.android.fragment.products;

import android.view.View;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.util.StoreManager;

/**
 * This class handles the displaying of store availability data of a
 * product
 *
 */
public class ProductStoreAvailability extends ProductStockStateComponent {
	
	private ProductAvailabilityListener mActionListener;

	public void setActionListener(ProductAvailabilityListener listener) {
		mActionListener = listener;
	}

	/**
	 * Resync our views depending on the results.
	 *
	 */
	@Override
	public void onFIATLoaded(AvailabilityInStore fias, Exception exception) {

		// Hidden on both the error and success paths.
		mStockStateSpinner.setVisibility(View.GONE);

		final BaseTargetLocation currentStore = StoreManager.getMostRelevantStore(mContext);

		if (exception != null) {
			// On failure the view shows no availability, and the stored value and listener are
			// left unchanged.
			ProductDetailViews.showStoreStockState(mContext, mStoreAvailabilityContainer, null, currentStore);
		} else {
			ProductDetailViews.showStoreStockState(mContext, mStoreAvailabilityContainer, fias, currentStore);
			if (mIsStoreModePDP) {
				// Prices are styled from availability only in store mode.
				ProductDetailViews.setPriceStyle(mContext, mListPrice, fias);
			}

			mStoreAvailability = fias;
			if (mActionListener != null) {
				mActionListener.onFiatLoaded(mStoreAvailability);
			}
		}
	}

	public void show(ProductDetailData product, String itemPrice) {
		ProductDetailViews.showAvailabilityContainer(mContext, product, mStoreAvailabilityContainer);
		// Cannot apply OutOfStock behavior in Store Mode.
		if (!mIsStoreModePDP) {
			ProductDetailViews.showOutOfStock(mContext, product, mOutOfStockContainer, itemPrice);
		}
	}

	@Override
	protected void onStockStateClicked() {
		// With no listener, or when it returns false, the parent's default handling runs.
		if (mActionListener == null || !mActionListener.onStockStateClicked()) {
			super.onStockStateClicked();
		}
	}

	@Override
	protected void onFiatsSearchClicked() {
		// Same rule as the stock state click.
		if (mActionListener == null || !mActionListener.onFiatsSearchClicked()) {
			super.onFiatsSearchClicked();
		}
	}
}
