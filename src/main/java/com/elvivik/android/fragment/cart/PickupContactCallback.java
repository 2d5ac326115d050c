package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.cart.UsableShippingInfoOrder;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.cart.UsableShippingInfoCallbacks;
import com.elvivik.ui.R;

/**
 * Class that represents the callback for the usable shipping info loader,
 * see {@link UsableShippingInfoCallbacks}.
 * 
 */


class PickupContactCallback implements SignInListener {

  final CartFragment cartFragment;

  /**
   * Create new callback using the given Cart Fragment
   * instance. 
   * @param cartFragment the cart fragment
   */
  PickupContactCallback(final CartFragment cartFragment) {
    super();
    this.cartFragment = cartFragment;
  }

  public void loaderDidFinishWithResult(final LoaderResult<?> result) {
    // Dismissed before any navigation, on success and on error alike.
    cartFragment.dismissFragmentIgnoringStateLoss();

    final UsableShippingInfoOrder usableShippingInfo = (UsableShippingInfoOrder) result.getData();
    // determine where we need to go next 
    if (usableShippingInfo.getAddresses() != null) {
      // go to pickup contact screen
      cartFragment.mNavListener.showPickupContact();
    } else {
      // go to shipping address screen
      cartFragment.mNavListener.showShipping();
    }

    UsableShippingInfoCallbacks.destroyLoader(cartFragment.getLoaderManager());        
  }

  public void loaderDidFinishWithError(final Exception exception) {
    cartFragment.dismissFragmentIgnoringStateLoss();
    cartFragment.trackCartErrorValue("shopping cart", exception);

    // check if signin is needed
    if (cartFragment.isAuthorizationExpired(exception, SignInOrigin.Cart)) {
      // do nothing
    } else {
      Toast.makeText(cartFragment.getActivity(), cartFragment.getString(R.string.loading_pickup_contact_error),
          Toast.LENGTH_SHORT).show();           
    }                 
  }
}
