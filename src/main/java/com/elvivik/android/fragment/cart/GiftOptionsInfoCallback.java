/*
 * Handles the gift options load for GiftOptionsFragment. On success it stores the order's items in
 * the fragment and shows the list. On error, unless the fragment's authorization check for the
 * GiftOptions origin claims it, it may show a toast with the first server error message or a
 * generic one. It then shows the error container with the retry button visible.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.cart.GiftOptionsInfoOrder;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

class GiftOptionsInfoCallback implements SignInListener {

  final GiftOptionsFragment giftOptionsFragment;

  /**
   * Constructs a new callback object for retrieving values in the options panel of the
   * {@link com.elvivik.android.fragment.cart.GiftOptionsFragment}.
   * 
   * @param fr The {@link com.elvivik.android.fragment.cart.GiftOptionsFragment} where a value is
   *          being retrieved.
   */
  GiftOptionsInfoCallback(final GiftOptionsFragment fr) {
    giftOptionsFragment = fr;
  }

  public void loaderDidFinishWithResult(final LoaderResult<?> result) {
    final GiftOptionsInfoOrder rawOrder = (GiftOptionsInfoOrder) result.getData();
    // The result is cast and read without a null check, so a successful load must deliver a
    // GiftOptionsInfoOrder.
    giftOptionsFragment.mOrderItems = rawOrder.getOrderItems();
    giftOptionsFragment.populateGiftOptionslist();
    giftOptionsFragment.showContainer(R.id.contentContainer, true);
  }

  public void loaderDidFinishWithError(final Exception exception) {
    if (giftOptionsFragment.isAuthorizationExpired(exception, SignInOrigin.GiftOptions)) {
      // do nothing
    } else {

      // An exception that is not an AppException gets no toast, only the error container and retry
      // button.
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
      // Display error message
      giftOptionsFragment.showContainer(R.id.errorContainer, true);
      ViewUtils.setToVisible(giftOptionsFragment.mRetryButton);
    }
  }
}
