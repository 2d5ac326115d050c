/*
 * Loader callback for cart item quantity updates, supplying its own loader teardown, failure
 * message and error handling. On error it calls dismissFragmentIgnoringStateLoss and tracks the
 * error. Unless the authorization check for the Cart origin claims it, the handler either toasts a
 * generic update failure or, when the first server error names a key and parameters, marks that
 * list item with the parameters' text and turns on the overlay and quantity error state.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.cart.UpdateCartItemLoaderHelper;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.ui.R;

class UpdateItemCallback extends CartUpdateCallback {
  /**
   * Creates a new loader callback object for updating cart items' quantity.
   * 
   * @param fragment the cart fragment
   */
  UpdateItemCallback(final CartFragment fragment) {
    super(fragment);
  }

  @Override
  protected void destroyLoader() {
    UpdateCartItemLoaderHelper.destroyLoader(fragment.getLoaderManager());
  }

  @Override
  public void loaderDidFinishWithError(final Exception exception) {
    fragment.dismissFragmentIgnoringStateLoss();
    fragment.trackCartErrorValue("shopping cart", exception);

    // check if signin is needed
    if (fragment.isAuthorizationExpired(exception, SignInOrigin.Cart)) {
      // do nothing
    } else if (exception instanceof AppException) {
      final ErrorDetail firstError = ErrorHelper.getFirstError((AppException) exception);
      // If any of the three is missing, the generic toast is shown; exceptions that are not
      // AppException get neither a toast nor an item mark.
      if (firstError == null || firstError.getKey() == null || firstError.getErrorParameters() == null) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.cart_msg_update_fail),
            Toast.LENGTH_SHORT).show();
      } else {
        if (fragment.mAdapter != null) {
          fragment.mAdapter.updateListItem(firstError.getKey(), firstError.getErrorParameters().toString());
          fragment.showOverlayContainer(true);
          fragment.mAdapter.setQtyErrorMessageShown(true);
        }

      }
    }
  }

  @Override
  protected String getFailureMessage() {
    return fragment.getString(R.string.cart_msg_update_fail);
  }
}
