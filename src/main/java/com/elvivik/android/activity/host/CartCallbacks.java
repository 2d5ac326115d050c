/*
 * Cart actions a host exposes: redraw or reload the cart, take over back presses, and react to an
 * expired sign-in.
 */
package com.elvivik.android.activity.host;

import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.navigation.BackPressListener;

public interface CartCallbacks {

    void refreshCartView();
    void reloadCartView();
    void setBackListener(BackPressListener onBackPressedListener);
    void onAuthTokenExpired(SignInOrigin callback);
}
