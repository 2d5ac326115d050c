/*
 * Updates the PayPal payment details of the cart order from a PayPal token, returning a
 * PayPalOrder. startLoader replaces any loader under the fixed ID with a new one built from the
 * given bundle. onCreateLoader takes the token string from it and constructs
 * UpdatePayPalOrderLoader. destroyLoader removes the ID.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.PayPalOrder;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Callback class for UpdatePayPalOrderLoader
 */
public class UpdatePayPalOrderCallbacks extends BaseLoaderCallbacks<PayPalOrder> {

  /**
   * Loader ID
   */
  private static final int LOADER_UPDATE_PAYPAL_ORDER = 28920;
  /**
   * Input argument for the pay pal loader
   */
  private static final String PAYPAL_TOKEN = "paypalToken";

  protected UpdatePayPalOrderCallbacks(final Context context, final SignInListener listener) {
    super(context, listener);
  }

  /**
   * Convenience method for starting this loader
   *
   * @param context
   * @param args
   * @param lm
   */
  public static void startLoader(final Context context, final Bundle args, final LoaderManager lm,
                                 final SignInListener listener) {
    UpdatePayPalOrderCallbacks callback = new UpdatePayPalOrderCallbacks(context, listener);
    // Without this destroy, initLoader would reuse a running or finished loader under the same ID
    // and the new token in args would be ignored.
    lm.destroyLoader(LOADER_UPDATE_PAYPAL_ORDER);
    lm.initLoader(LOADER_UPDATE_PAYPAL_ORDER, args, callback);
  }

  /**
   * Destroys this loader
   *
   * @param lm
   */
  public static void destroyLoader(final LoaderManager lm) {
    lm.destroyLoader(LOADER_UPDATE_PAYPAL_ORDER);
  }

  @Override
  public Loader<LoaderResult<PayPalOrder>> onCreateLoader(final int loaderID, final Bundle args) {
    UpdatePayPalOrderLoader loader = null;
    switch (loaderID) {
      case LOADER_UPDATE_PAYPAL_ORDER:
        // Reads the string stored under PAYPAL_TOKEN; a bundle without it yields a null token for
        // the loader, and a null bundle throws here.
        final String payPalToken = args.getString(PAYPAL_TOKEN);
        loader = new UpdatePayPalOrderLoader(mContext, payPalToken);
        break;
      default:
        // no op
    }
    return loader;
  }
}
