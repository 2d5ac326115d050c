/*
 * Inflates the sign-in form, hands its setup to a TargetSignInFragmentHelper, and starts a profile
 * load whenever the user is signed in but no profile data is held. A sign-in change first goes to
 * the base class. If the user is now signed in, a SignInStateHandler is queued with the new state,
 * so the registered SignInStateListener is told on a later pass of the message loop rather than
 * inside this callback. onDestroyView removes any messages still queued on the latest handler.
 */
package com.elvivik.android.fragment.account;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.SignInStateListener;
import com.elvivik.android.loaders.TargetSignInFragmentHelper;
import com.elvivik.ui.R;

/**
 * A Fragment to display a sign in form
 */
public class AccountSignInFragment extends BaseSignInFragment {

    /**
     * Created in onCreateView and set to null in onDestroyView.
     */
    private TargetSignInFragmentHelper mSignInHelper;

    /**
     * Replaced on every signed-in change, so onDestroyView can clear only the messages of the most
     * recent handler.
     */
    private SignInStateHandler mShowFeaturedHandler;

    private SignInStateListener mListener;

    /**
     * Optional; with no listener set, notifyListener does nothing.
     */
    public void setOnSignInStateListener(final SignInStateListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {
        // Passing a null parent means the root's layout params are not taken from a container.
        View view = inflater.inflate(R.layout.account_sign_in, null);
        mSignInHelper = new TargetSignInFragmentHelper(this, SignInOrigin.MyTarget);
        mSignInHelper.setUpSignInView(view, false);

        // if already signed in and we don't have the user's info (profile), launch the network call
        if (AuthHolder.isSignedIn() && AuthHolder.getProfileData() == null) {
            mSignInHelper.loadProfile();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mShowFeaturedHandler != null) {
            mShowFeaturedHandler.removeCallbacksAndMessages(null);
        }

        mSignInHelper = null;
        super.onDestroyView();
    }

    /**
     * Package-private so SignInStateHandler can reach it when its message is handled.
     */
    final void notifyListener(final boolean signedIn, final SignInOrigin from) {
        if (mListener != null) {
            mListener.onSignInStateChanged(signedIn, from);
        }
    }

    @Override
    public void onSignInStateChanged(final boolean signedIn, final SignInOrigin from) {
        super.onSignInStateChanged(signedIn, from);
        // A sign-out only reaches the base class and is never forwarded to mListener.
        if (signedIn) {
            // if we don't have the user's profile, load it
            if (AuthHolder.getProfileData() == null) {
                mSignInHelper.loadProfile();
            }
            // when signed in, use a Handler to notify the listener
            mShowFeaturedHandler = new SignInStateHandler(this, signedIn, from);
            // The message carries no data, because the handler already holds the state and origin
            // from its constructor.
            Message message = new Message();
            mShowFeaturedHandler.sendMessage(message);
        }
    }

}
