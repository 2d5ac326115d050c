package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.Order;
import com.elvivik.android.data.cart.params.AddToCart;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Callback class for AddToCartLoader
 */
public class AddToCartCallbacks extends BaseLoaderCallbacks<Order> {

  /**
   * Loader ID
   */
  private static final int LOADER_ADD_TO_CART = 27000;

  /**
   * Bundle key
   */
  private static final String ADD_TO_CART_ARG = "addToCartArg";

  /**
   * Constructor
   *
   * @param context
   * @param listener
   */
  protected AddToCartCallbacks(final Context context, final SignInListener listener) {
    super(context, listener);
  }

  /**
   * Create a bundle
   *
   * @return The bundle
   */
  public static Bundle createBundle(final AddToCart addToCart) {
    // Builds the bundle that startLoader and restartLoader expect, with the object stored under
    // ADD_TO_CART_ARG.
    final Bundle result = new Bundle();
    result.putParcelable(ADD_TO_CART_ARG, addToCart);
    return result;
  }

  /**
   * Start a loader
   *
   * @param context  The context
   * @param args     The arguments
   * @param listener The listener
   */
  public static void startLoader(final Context context, final Bundle args,
                                 final android.support.v4.app.LoaderManager lm, final SignInListener listener) {
    final AddToCartCallbacks callbacks = new AddToCartCallbacks(context, listener);
    // There is no destroy here. If a loader with this id already exists, initLoader keeps it and
    // ignores args, so the earlier request is reused rather than a new one being sent. Use
    // restartLoader to send new data.
    lm.initLoader(LOADER_ADD_TO_CART, args, callbacks);
  }

  /**
   * Destroy any running loader and start a new one
   *
   * @param context  The context
   * @param args     The arguments
   * @param listener The listener
   */
  public static void restartLoader(final Context context, final Bundle args, final LoaderManager lm,
                                   final SignInListener listener) {
    final AddToCartCallbacks callbacks = new AddToCartCallbacks(context, listener);
    // Destroying first makes initLoader build a fresh loader from these args.
    lm.destroyLoader(LOADER_ADD_TO_CART);
    lm.initLoader(LOADER_ADD_TO_CART, args, callbacks);
  }

  /**
   * Destroys this loader
   *
   * @param lm
   */
  public static void destroyLoader(final LoaderManager lm) {
    lm.destroyLoader(LOADER_ADD_TO_CART);
  }

  @Override
  public Loader<LoaderResult<Order>> onCreateLoader(final int id, final Bundle args) {
    AddToCartLoader loader = null;
    switch (id) {
      case LOADER_ADD_TO_CART:
        // args must be non-null; createBundle makes the key match. A missing key passes null to
        // the loader.
        final AddToCart addToCart = args.getParcelable(ADD_TO_CART_ARG);
        loader = new AddToCartLoader(mContext, addToCart);
        break;
      // Other ids return null.
      default:
        // no-op
    }

    return loader;
  }
}
