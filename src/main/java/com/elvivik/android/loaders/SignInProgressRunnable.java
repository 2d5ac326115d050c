package com.elvivik.android.loaders;

import android.view.View;

/**
 * Sets the progress container of the associated {@link SignInBaseFragmentHelper}
 * to the appropriate visibility.
 *
 */
class SignInProgressRunnable implements Runnable {
    final SignInBaseFragmentHelper helper;
    final boolean showSignin;
    SignInProgressRunnable(final SignInBaseFragmentHelper helper, final boolean showSignin) {
        this.helper = helper;
        this.showSignin = showSignin;
    }

    @Override
    public void run() {
        // true hides the progress container and false shows it. The helper's mProgressContainer
        // must be set before this runs.
        helper.mProgressContainer.setVisibility(showSignin ? View.GONE : View.VISIBLE);
    }
}
