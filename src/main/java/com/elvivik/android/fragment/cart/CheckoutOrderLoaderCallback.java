/*
 * Handles the place-order load for CartSummaryFragment. On success it runs the profiler if one is
 * set and stores the order id and placed date in CheckoutCache. It then hands the order to the
 * fragment, tracks the confirmation and navigates to it, raising a payment-gateway dialog if the
 * order carries that error. On error it maps the first error key to a toast and, for some keys, a
 * navigation back. It then restores the content container and tracks the error.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.cart.CheckoutOrder;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

class CheckoutOrderLoaderCallback implements SignInListener {
	final CartSummaryFragment fragment;

	CheckoutOrderLoaderCallback(CartSummaryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> result) {
		if (fragment.mThreatMetrix != null) {
			// Profiling uses fragment.mCustomerOrderId, the id held before this result arrived,
			// not the id inside the returned order.
			fragment.mThreatMetrix.doProfile(fragment.getActivity(), fragment.mCustomerOrderId);
		}
		
		CheckoutOrder checkoutOrder = (CheckoutOrder) result.getData();
		// A null order skips every step below, so nothing is cached, tracked or navigated.
		if (checkoutOrder != null) {
			String customerOrderId = checkoutOrder.getCustomerOrderId();
			String placedDate = checkoutOrder.getPlacedDate();
			CheckoutCache.getInstance().setOrderPlacedDate(placedDate);
			CheckoutCache.getInstance().setConfirmationId(customerOrderId);
			fragment.processOrderDetailsResult(checkoutOrder);
			
			CartSummaryFragment.trackConfirmation(checkoutOrder);
			fragment.mNavListener.showConfirmation();
			// The gateway-error dialog is raised only after navigating to confirmation, and it
			// receives the nav listener.
			if (checkoutOrder.getBAMsError() != null) {
				DialogHelper.showPaymentGatewayErrorDialog(fragment.getActivity(), fragment.mNavListener, checkoutOrder.getBAMsError(), true);
			}
		}
	}

	@Override
	public void loaderDidFinishWithError(Exception e) {
		if (!fragment.isAuthorizationExpired(e, SignInOrigin.Summary)) {
			// Exceptions that are not AppException get no toast, but they still restore the
			// content container and are tracked below.
			if (e instanceof AppException) {
				ErrorDetail error = ErrorHelper.getFirstError((AppException) e);
				if (error != null) {
					String key = error.getKey();
					String message = error.getMessage();
					// Only the first error detail is checked. DECLINE_CARD or DECLINE_CARD_TDC
					// shows the denied-card text and returns to payment, and DECLINE_EXCEEDED_MAX
					// returns to the cart landing. _ERR_REQUIRED_TCPINNUM shows the server message
					// and returns to payment. Any other key, or an invalid key, shows the server
					// message with no navigation.
					if (StringUtils.isValid(key) && (key.equals("DECLINE_CARD_TDC") || key.equals("DECLINE_CARD"))) {
						Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.error_checkout_denied_card), Toast.LENGTH_SHORT).show();
						fragment.mNavListener.navigateUpToPayment();
					} else if (StringUtils.isValid(key) && key.equals("DECLINE_EXCEEDED_MAX")) {
						Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.error_checkout_decline_exceeded), Toast.LENGTH_SHORT).show();
						fragment.mNavListener.navigateUpToCartLanding();
					} else if (StringUtils.isValid(key) && key.equals("_ERR_REQUIRED_TCPINNUM")) {
						Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
						fragment.mNavListener.navigateUpToPayment();
					} else {
						Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Used when the AppException holds no error detail at all.
					Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_connecting_to_target), Toast.LENGTH_SHORT).show();
				}
			}
			fragment.showContainer(R.id.contentContainer, true);
			fragment.trackCartErrorValue("order review", e);
		}
	}
}
