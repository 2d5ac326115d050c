/*
 * Receives the outcome of the create-account loader started by processCreateAccount. On success it
 * records the user id, switches the header to signed-in and chains into createProfile. A null
 * result or an error brings the content container back and reports the problem. The loader is
 * destroyed first on every path.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.account.CreateAccountLoaderHelper;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.ui.R;

class CreateAccountLoaderCallbacks implements SignInListener
{
    final CartCreateAccountFragment fragment;

    CreateAccountLoaderCallbacks(CartCreateAccountFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> result)
    {
        destroyLoader();
        Auth auth = (Auth) result.getData();
        // A result that carries no Auth data is treated as a failure.
        if (auth == null)
        {
            fragment.showGeneralErrorView(null);
            fragment.showContainer(R.id.contentContainer, true);
        }
        else
        {
            // A Create Profile Request should occur after receiving create account success response
            // 1- saves the user id to use with create profile
            fragment.mProfileId = auth.getUserId();
            // 2- shows sign out and hides sign in on the header
            fragment.mCartHeaderHelper.showSignOutHideSignIn();
            // 3- calls the Create Profile method
            fragment.createProfile();
        }
    }

    @Override
    public void loaderDidFinishWithError(Exception exception)
    {
        destroyLoader();
        fragment.showContainer(R.id.contentContainer, true);

        // Errors that are not an AppException get no message; only the content container returns.
        if (exception instanceof AppException)
        {
            ErrorDetail error = ErrorHelper.getFirstError((AppException) exception);
            if (error != null)
            {
                // An existing logon id gets a dialog instead of the toast used for other error
                // keys.
                if ("_ERR_LOGONID_ALREADY_EXIST".equals(error.getKey()))
                {
                    fragment.createAccountExistDialog();
                }
                else
                {
                    String errorMessage = error.getMessage();
                    Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // An AppException with no error detail falls back to a generic message.
                Toast.makeText(fragment.getActivity(),
                    fragment.getResources().getString(R.string.error_getting_data_from_target), Toast.LENGTH_LONG)
                    .show();
            }
        }
    }

    private void destroyLoader()
    {
        CreateAccountLoaderHelper.destroyLoader(fragment.getLoaderManager());
    }
}
