/*
 * Gives sign-in-capable fragments a sign-in state observer that runs between onStart and onStop,
 * and pops the back stack whenever the sign-in state changes. The change is not handled inline:
 * onSignInStateChanged posts an empty message to a handler that holds the fragment weakly, and the
 * pop happens when that message is processed.
 */
package com.elvivik.android.fragment.account;

import android.os.Bundle;
import android.os.Message;

import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.loaders.SignInStateObserver;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.SignInStateListener;

/**
 * Holds common functionality for fragments that have the ability to sign-in/out.
 *
 */
public abstract class BaseSignInFragment extends BaseFragment implements SignInStateListener {

    private SignInStateObserver mSignInLifecycleHelper;

    private final HideSignInHandler mHideSignInHandler;

    public BaseSignInFragment() {
        super();
        mHideSignInHandler = new HideSignInHandler(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // create the sign in state observer
        mSignInLifecycleHelper = new SignInStateObserver(getActivity(), this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSignInLifecycleHelper = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        mSignInLifecycleHelper.onStart();
    }

    @Override
    public void onStop() { 
        mSignInLifecycleHelper.onStop();
        super.onStop();
    }

    @Override
    public void onSignInStateChanged(final boolean signedIn, final SignInOrigin origin) {
        mHideSignInHandler.sendMessage(new Message());
    }

    /**
     * Dismiss the Sign In modal from view.
     */
    final void dismissSignIn() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        // Dropping pending messages stops a queued dismissal from popping the back stack after the
        // view is gone.
        mHideSignInHandler.removeCallbacksAndMessages(null);

        super.onDestroyView();
    }
}
