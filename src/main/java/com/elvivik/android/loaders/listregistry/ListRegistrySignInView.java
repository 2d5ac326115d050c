/*
 * Specializes the shared sign-in presenter for lists and registries. The title names the list type
 * set through setListRegistryType, and the keyboard on the inherited email field is opened after a
 * short delay or closed. The type must be set before setUpSignInViewInternal runs for it to appear
 * in the title.
 */
package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.loaders.ProfileLoadListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.SignInPresenter;
import com.elvivik.android.keyboard.SoftInputUtils;
import com.elvivik.ui.R;

public class ListRegistrySignInView extends SignInPresenter
{

    private ListRegistryType mType;

    public ListRegistrySignInView(Fragment f, SignInOrigin inOrigin)
    {
        super(f, inOrigin);
    }

    public ListRegistrySignInView(Fragment f, SignInOrigin inOrigin, ProfileLoadListener profileLoadListener)
    {
        super(f, inOrigin, profileLoadListener);
    }

    public void setListRegistryType(final ListRegistryType type)
    {
        mType = type;
    }

    @Override
    protected void setUpSignInViewInternal(View signInView)
    {
        super.setUpSignInViewInternal(signInView);
        final Context context = signInView.getContext();
        // Without a type the title falls back to a fixed string. With a type, the visible text and
        // the spoken content description use different resources for the same template.
        if (mType != null) {
            final String lrType = context.getString(mType.getTitleTextResourceId());
            mTitle.setText(context.getString(R.string.list_reg_signin_title, lrType));
            final String lrTypeDesc = context.getString(mType.getContentDescResourceId());
            mTitle.setContentDescription(context.getString(R.string.list_reg_signin_title, lrTypeDesc));
        }
        else {
            mTitle.setText(context.getString(R.string.list_reg_signin_title, "store.example"));
        }
    }

    public void showSoftKeypad()
    {
        if (mEmailView != null) {
            final Runnable runnable = getShowSoftInputRunnable();
            // The keyboard is shown 200 ms later, not at once, by posting to the email view.
            mEmailView.postDelayed(runnable, 200);
        }
    }

    public void hideSoftKeypad()
    {
        if (mEmailView != null) {
            // A pending delayed show is removed first so it cannot reopen the keyboard after it
            // has been hidden here.
            final Runnable runnable = getShowSoftInputRunnable();
            if (runnable != null) {
                mEmailView.removeCallbacks(runnable);
            }

            // Hide the keyboard
            SoftInputUtils.hideSoftInputFromFromWindow(mEmailView.getContext(),
                    mEmailView.getWindowToken());
        }
    }
}
