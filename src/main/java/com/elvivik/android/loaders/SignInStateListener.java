package com.elvivik.android.loaders;

/**
 * Callback to indicate when user sign state changes.
 */
public interface SignInStateListener {
    /**
     * isSignedIn is false after sign-out; origin names where the change started.
     */
    void onSignInStateChanged(final boolean isSignedIn, final SignInOrigin origin);
}
