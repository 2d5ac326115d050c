/*
 * Handles the end of the create-profile request that createProfile starts once the account exists.
 * It chooses a toast by checking, in order, for an exception, missing data, error code 402 and any
 * other nonzero code. It then shows the account success toast, brings the content container back
 * and posts message 1 to the fragment's profile handler.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.account.CreateProfileListener;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.ui.R;

class CreateProfileCallbacks implements CreateProfileListener
{
    final CartCreateAccountFragment fragment;

    CreateProfileCallbacks(CartCreateAccountFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCreateProfileComplete(LoaderResult<LRServiceResponse> result)
    {
        Exception error = result.getException();
        LRServiceResponse serviceResponse = result.getData();
        if (error != null)
        {
            String errorMessage = ErrorHelper.getErrorMessage(fragment.getActivity(), error);
            fragment.showToast(errorMessage);
        }
        else if (serviceResponse == null)
        {
            // With no exception to read, ErrorHelper is asked for its message for null.
            String errorMessage = ErrorHelper.getErrorMessage(fragment.getActivity(), null);
            fragment.showToast(errorMessage);
        }
        else if (serviceResponse.getErrorCode() == 402)
        {
            // profile already exists
            fragment.showToast(fragment.getString(R.string.account_create_profile_already_exists));
        }
        else
        {
            // A code of 0 adds no toast in this branch.
            if (serviceResponse.getErrorCode() != 0)
            {
                fragment.showToast(fragment.getString(R.string.account_create_profile_failed));
            }
        }
        fragment.showToast(fragment.getString(R.string.account_create_account_success));
        // Message 1 posted below matches the fragment's CREATE_PROFILE_MSG.
        fragment.showContainer(R.id.contentContainer, true);
        // create profile message
        fragment.mCartCreateProfileHandler.sendEmptyMessage(1);
    }
}
