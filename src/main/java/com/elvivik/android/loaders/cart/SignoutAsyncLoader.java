/*
 * Signs the user out through AccountServices and returns its SimpleMessageResponse.
 * SignoutLoaderCallbacks creates it under loader id 25400.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.account.SimpleMessageResponse;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.AccountServices;

/**
 * Implement an AsyncDataLoader for signing out.
 */
public class SignoutAsyncLoader extends AsyncDataLoader<SimpleMessageResponse> {

   public SignoutAsyncLoader(final Context context) {
      super(context);
   }

   @Override
   protected SimpleMessageResponse loadDataInBackground() throws AppException {
      // The signout call takes no context; the constructor's context goes only to the base loader.
      return AccountServices.signout();
   }
}
