/*
 * Shows the cart as a web page inside a BaseWebFragment and refreshes it after a product is added
 * to the cart. onActivityCreated builds an AddToCartReceiverManager and initialises the web cart
 * manager, and onStart and onStop pass through to that manager. A successful add triggers
 * refreshCartView. The cart URL is loaded lazily on the first requestFocus, and resumeWebView does
 * nothing until then. mAddToCartLifecycleHelper exists from onActivityCreated until onDestroy, so
 * onStart and onStop depend on that order.
 */
package com.elvivik.android.fragment.cart;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.webcontent.BaseWebFragment;
import com.elvivik.android.loaders.AddToCartCallbacks;
import com.elvivik.android.loaders.AddToCartReceiverManager;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.service.WebCartServices;
import com.elvivik.ui.R;

public class CartWebViewFragment2 extends BaseWebFragment implements CartHost, AddToCartCallbacks {
	/**
	 * Set on the first requestFocus; it gates both the one-time initial load and resumeWebView.
	 */
	private boolean mCartLoaded = false;
	private AddToCartReceiverManager mAddToCartLifecycleHelper;
	
	public static CartWebViewFragment2 newInstance() {
		return new CartWebViewFragment2();
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.cart_web_view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAddToCartLifecycleHelper = new AddToCartReceiverManager(getActivity(), this);

		initCart();
	}
	
    @Override
	public void onDestroy() {
		super.onDestroy();
		mAddToCartLifecycleHelper = null;
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        ImageButton refreshButton = (ImageButton) getView().findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshCartView();				
			}
		});
    }

	@Override
	public void onStart() {
		super.onStart();
		mAddToCartLifecycleHelper.onStart();
	}
	
	@Override
	public void onStop() {
		// The manager is stopped before the superclass stops, the reverse of the order used in
		// onStart.
		mAddToCartLifecycleHelper.onStop();
		super.onStop();
	}
	
	@Override
	public void requestFocus() {
		// The first focus loads the cart URL and later focus calls skip it, so the page is not
		// fetched before the fragment first gets focus.
		if (!mCartLoaded) {
			loadCart();
			mCartLoaded = true;
		}
		super.requestFocus();
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    protected void resumeWebView() {
        // Resuming is skipped until the cart URL has been loaded once through requestFocus.
        if (mCartLoaded) {
        	super.resumeWebView();
        }
    }
	
	@Override
	public void onAddToCartRequested(String productId, String sku, String quantity, boolean fromWeb) {
	}

	@Override
	public void onAddToCartSuccess(int id) {
		refreshCartView();
	}

	@Override
	public void onAddToCartError(String productId, int error) {
	}
	
	@Override
	protected boolean shouldLogPageLoads() {
		return false;
	}
	
	private void initCart() {
		try {
			WebCartServices.initShoppingCartManagerForAddToCart(TargetServices.getConfiguration());
		} catch (AppException e) {
			// A failed init only shows a toast. The fragment carries on and still loads the cart
			// URL on focus.
			Toast.makeText(getActivity(), "Error initializing cart", Toast.LENGTH_SHORT).show();
		}		
	}
	
	private void loadCart() {
		loadUrl(TargetServices.getConfiguration().getLinkUrls().getCart());
	}

	@Override
	public void refreshCartView() {
		loadCart();
	}
	
	@Override
	protected boolean supportsHistory() {
		return true;
	}
	
	@Override
	public void onAuthTokenExpired(SignInOrigin origin) {
		//no-op
	}
	
	@Override
	public TrackProductParcel getTrackingData(String productId) {
		// Fixed tracking labels for products opened from the web cart; only the product id varies
		// between calls.
		return new TrackProductParcel("shopping cart", "android: shopping cart: product details", "android: shopping cart", productId, "shopping cart: product details", "android: shopping cart: product details", "android: shopping cart: product details", "android: shopping cart: product details");
	}

	@Override
	public boolean isNative() {
		return false;
	}

	@Override
	public void reloadCartView() {
		reloadWebView();
	}
}
