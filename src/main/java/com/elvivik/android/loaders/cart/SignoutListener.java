package com.elvivik.android.loaders.cart;

/**
 * For each delivered result, exactly one of these is called.
 */
public interface SignoutListener {

   /** Called when Signout response arrives */
   public void onSignoutSuccess();

   /** Called when Signout response has an error */
   public void onSignoutError(String errorString);
}
