package com.elvivik.android.fragment.cart;

import com.elvivik.android.loaders.SignInOrigin;

/**
 * Host interface dictating what interactions can occur with a host of the cart
 * fragment displays.
 */
public interface CartHost {

    /**
     * Request focus for the fragment. Should be called when the user first
     * navigates to the fragment.
     */
    void requestFocus();

    /**
     * Request the cart view is refreshed.
     */
    void refreshCartView();

    /**
     * Request cart view is reloaded to shipping page.
     */
    void reloadCartView();

    /**
     * Returns {@code true} if currently displaying native views, {@code false} otherwise.
     * @return true if currently showing native views
     */
    boolean isNative();

    /**
     * Handle expired authorization state.
     */
    void onAuthTokenExpired(SignInOrigin context);

}
