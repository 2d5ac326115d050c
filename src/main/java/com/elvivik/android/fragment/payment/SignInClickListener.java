/*
 * Callback CartHeader invokes when its sign-in button is tapped.
 */
package com.elvivik.android.fragment.payment;

public interface SignInClickListener {
    public void onSignInClicked();
}
