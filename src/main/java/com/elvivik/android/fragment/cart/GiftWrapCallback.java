/*
 * Shared completion handler for the gift wrap and gift message update loaders in
 * GiftOptionsFragment. On success, the fragment's isGiftWrapService flag decides the next step:
 * after the wrap post it starts the message post, and after the message post it returns to order
 * review. Unless the authorization check for the GiftOptions origin claims an error, an
 * AppException shows a toast with the first server error or a generic message, and the progress
 * indicator is dismissed.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.ui.R;

class GiftWrapCallback implements SignInListener {

  final GiftOptionsFragment giftOptionsFragment;

  /**
   * Constructs a new callback object that is used for posting values obtained in the gift options
   * panel while on the {@link com.elvivik.android.fragment.cart.GiftOptionsFragment}.
   * 
   * @param fr The {@link com.elvivik.android.fragment.cart.GiftOptionsFragment} that originated this
   *          callback.
   */
  GiftWrapCallback(final GiftOptionsFragment fr) {
    super();
    giftOptionsFragment = fr;
  }

  public void loaderDidFinishWithResult(final LoaderResult<?> result) {

    // Each send method sets the flag just before starting its request, so the flag names the
    // request whose result this is.
    if (giftOptionsFragment.isGiftWrapService) {
      giftOptionsFragment.sendGiftMessageInfo();
    } else {
      giftOptionsFragment.showOrderReview();
    }
  }

  public void loaderDidFinishWithError(final Exception exception) {

    if (giftOptionsFragment.isAuthorizationExpired(exception, SignInOrigin.GiftOptions)) {
      // Do nothing
    } else {
      if (exception instanceof AppException) {
        ErrorDetail errorDetail = ErrorHelper.getFirstError((AppException) exception);
        if (errorDetail != null) {
          final String message = errorDetail.getMessage();
          Toast.makeText(giftOptionsFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
          Toast
              .makeText(giftOptionsFragment.getActivity(),
                  giftOptionsFragment.getResources().getString(R.string.error_getting_data_from_target),
                  Toast.LENGTH_SHORT).show();
        }
      }
      giftOptionsFragment.dismissProgressIgnoringStateLoss();
    }
  }
}
