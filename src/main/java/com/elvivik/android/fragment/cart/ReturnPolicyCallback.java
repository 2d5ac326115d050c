/*
 * Handles the static return policy load for CartFragment. On success, the policy message is passed
 * to the fragment for display. On error, a generic toast appears, dismissFragmentIgnoringStateLoss
 * is called and the error is tracked. Both paths destroy the loader.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.cart.ReturnPolicyStaticContent;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.cart.GetStaticReturnPolicyLoaderHelper;
import com.elvivik.ui.R;

class ReturnPolicyCallback implements SignInListener {

  final CartFragment cartFragment;

  ReturnPolicyCallback(final CartFragment fr) {
    cartFragment = fr;
  }

  public void loaderDidFinishWithResult(final LoaderResult<?> result) {
    // The data is cast and read without a null check, so a successful load must carry a
    // ReturnPolicyStaticContent.
    final ReturnPolicyStaticContent returnPolicyInfo = (ReturnPolicyStaticContent) result.getData();
    final String returnPolicyMessage = returnPolicyInfo.getMessage();
    cartFragment.showReturnPolicyMessage(returnPolicyMessage);

    destroyLoader();
  }

  public void loaderDidFinishWithError(final Exception exception) {
    Toast.makeText(cartFragment.getActivity(),
        cartFragment.getResources().getString(R.string.error_getting_data_from_target),
        Toast.LENGTH_SHORT).show();

    cartFragment.dismissFragmentIgnoringStateLoss();
    destroyLoader();
    cartFragment.trackCartErrorValue("shopping cart", exception);
  }

  /**
   * Inactivate the Return Policy loader
   */
  private void destroyLoader() {
    GetStaticReturnPolicyLoaderHelper.destroyLoader(cartFragment.getLoaderManager()); 
  }

}
