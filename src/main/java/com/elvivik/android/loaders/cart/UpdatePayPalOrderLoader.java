package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.PayPalOrder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loader that updates the PayPal payment details
 */
public class UpdatePayPalOrderLoader extends AsyncDataLoader<PayPalOrder> {

  private String mPayPalToken;

  /**
   * Constructor
   *
   * @param context     The context to use for this loader
   * @param payPalToken The PayPal token
   */
  public UpdatePayPalOrderLoader(final Context context, final String payPalToken) {
    // The token is kept as given, null included, and sent on every load of this instance.
    super(context);
    mPayPalToken = payPalToken;
  }

  @Override
  protected PayPalOrder loadDataInBackground() throws AppException {
    // Any AppException from the service call passes straight to this method's caller.
    return NativeCartServices.updatePayPalPaymentDetails(getContext(), mPayPalToken);
  }
}
