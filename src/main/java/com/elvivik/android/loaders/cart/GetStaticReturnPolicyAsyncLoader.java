/*
 * Loads the static return policy content with one NativeCartServices call made with the loader's
 * context. GetStaticReturnPolicyLoaderHelper creates it under loader id 27890 and passes it no
 * arguments.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.ReturnPolicyStaticContent;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Implement an AsyncDataLoader for getting the basic return policy.
 */
public class GetStaticReturnPolicyAsyncLoader extends AsyncDataLoader<ReturnPolicyStaticContent> {

   public GetStaticReturnPolicyAsyncLoader(final Context context) {
      super(context);
   }

   @Override
   protected ReturnPolicyStaticContent loadDataInBackground() throws AppException {
      // The call takes only the loader's context, so nothing needs to be kept at construction.
      return NativeCartServices.getStaticReturnPolicy(getContext());
   }
}
