/*
 * Sign-in helper whose only addition to its parent's view setup is filling the inherited title
 * view with the sign-in title formatted with PORTAL.
 */
package com.elvivik.android.loaders;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvivik.ui.R;

public class TargetSignInFragmentHelper extends SignInPresenter {

    private static final String PORTAL = "elvivik.com";

    public TargetSignInFragmentHelper(Fragment fragment, SignInOrigin origin) {
        super(fragment, origin);
    }

    @Override
    protected void setUpSignInViewInternal(View view) {
        super.setUpSignInViewInternal(view);

        Context context = view.getContext();
        // This runs after the parent's setup, on which the title view depends.
        mTitle.setText(context.getString(R.string.account_signin_title, PORTAL));
    }
}
