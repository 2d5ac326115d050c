/*
 * Drives the chain of loaders that creates a new list for the user, and handles the result of
 * adding an item to a list, writing state back into the shared AddToListDelegate. A profile load
 * result leads to a profanity check of delegate.mListName. A passing check starts a create-list
 * loader built from the profile's name and email, and the created list's id is handed to
 * delegate.listSelected. Each callback first destroys its own loader, and every failure path shows
 * a toast and queues dismissal of the progress dialog through handleError.
 */
package com.elvivik.android.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.elvivik.android.data.account.AccountData;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.listsandregistries.LRCreateListResponseData;
import com.elvivik.android.data.listsandregistries.LRRecipientDetailData;
import com.elvivik.android.data.listsandregistries.LRRecipientDetailDataWritable;
import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.data.listsandregistries.LRStatusCode;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.listsandregistries.ProfileResponseData;
import com.elvivik.android.data.listsandregistries.TargetListData;
import com.elvivik.android.data.profanity.ProfanityCheckResponse;
import com.elvivik.android.handler.listresponse.ListsFactory;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.ProfileHandler;
import com.elvivik.android.loaders.account.ProfileListener;
import com.elvivik.android.loaders.account.ProfileLoaderCallbacks;
import com.elvivik.android.loaders.listregistry.AddListItemListener;
import com.elvivik.android.loaders.listregistry.AddListItemLoaderCallbacks;
import com.elvivik.android.loaders.listregistry.CreateListListener;
import com.elvivik.android.loaders.listregistry.CreateListLoaderCallbacks;
import com.elvivik.android.loaders.listregistry.ListRegistryBundle;
import com.elvivik.android.loaders.profanity.ProfanityCheckCallbacks;
import com.elvivik.android.loaders.profanity.ProfanityCheckListener;
import com.elvivik.android.loaders.profanity.ProfanityCheckLoader;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddToListCallbacks implements ProfileListener, AddListItemListener,
        CreateListListener, ProfanityCheckListener {
    /**
     * The delegate whose fields (mListName, mHideList, mAccountData, mListMap, mSelectedId) these
     * callbacks read and write, and which supplies the context and loader manager.
     */
    final AddToListDelegate delegate;

    protected AddToListCallbacks ( AddToListDelegate d ) {
        delegate = d;
    }

    @Override
    public void onProfileLoadComplete(LoaderResult<ProfileResponseData> loaderResult) {
        // The profile loader is destroyed on every outcome, before any branch runs.
        ProfileLoaderCallbacks.destroyLoader(delegate.getLoaderManager());
        // Order matters: the 401 case is tested before the generic failure test, so a missing
        // profile leads to account setup rather than the plain cannot-load-lists error.
        if (loaderResult.getException() == null && loaderResult.getData().getErrorCode() == 401) {
            // No lists profile yet (the answer's code 401): as after a lists sign-in, the user is
            // sent to create one.
            handleError(R.string.account_no_local_profile);
            new ProfileHandler(delegate.mFragment).sendEmptyMessage(0);
        } else if (loaderResult.getException() != null
                || loaderResult.getData().getStatus() == LRStatusCode.IN_PROGRESS
                || loaderResult.getData().getListOwner() == null) {
            // Any exception, an in-progress status or a missing list owner counts as a failed
            // load.
            handleError(R.string.list_reg_cannot_load_lists);
        } else {
            // Kept on the delegate because onProfanityCheckComplete later reads the owner's names
            // and email to build the recipient.
            delegate.mAccountData = loaderResult.getData().getListOwner();
            // check for list name for profanity
            Bundle bundle = ProfanityCheckCallbacks.createBundle(delegate.mListName);
            // Passing this as listener routes the check result to onProfanityCheckComplete.
            ProfanityCheckCallbacks.restartLoader(delegate.getContext(), delegate.getLoaderManager(), bundle, this);
        }
    }

    @Override
    public void onProfanityCheckComplete(ProfanityCheckLoader loader, LoaderResult<ProfanityCheckResponse> result) {
        ProfanityCheckCallbacks.destroyLoader(delegate.getLoaderManager());
        // Checked in order: an exception, then an in-progress status, then a non-zero error code,
        // which means the name was rejected; only a result with none of these, including one with
        // null data, goes on to list creation.
        if (result.getException() != null) {
            handleError(R.string.list_reg_cannot_load_lists);
        } else if (result.getData() != null && result.getData().getStatus() == LRStatusCode.IN_PROGRESS) {
            handleError(R.string.error_connecting_to_target);
        } else if (result.getData() != null && result.getData().getErrorCode() != 0) {
            handleError(R.string.list_reg_list_profanity);
        } else {
            // Lists created here are always built with public search enabled; only the hide flag
            // comes from the user.
            final boolean publicSearchEnabled = true;
            final Bundle bundle = ListRegistryBundle.buildEditBundle(ListRegistryType.OTHER, null, null,
                    delegate.mListName, delegate.mHideList,
                    publicSearchEnabled);
            ListRegistryBundle data = new ListRegistryBundle(bundle);
            AccountData account = delegate.mAccountData;
            // The new list gets exactly one recipient, with sequence 1, named after the loaded
            // profile owner.
            LRRecipientDetailDataWritable recipient = ListsFactory.buildRecipientData();
            recipient.setSequence(1);
            recipient.setFirstName(account.getFirstName());
            recipient.setMiddleName(account.getMiddleName());
            recipient.setLastName(account.getLastName());
            List<LRRecipientDetailData> recipients = new ArrayList<LRRecipientDetailData>(1);
            recipients.add(recipient);
            data.setRecipientXml(recipients, account.getProfileEmail(), ListRegistryType.OTHER);
            // The profile id is read from AuthHolder at this point, not taken from the loaded
            // profile.
            data.setProfileId(AuthHolder.getProfileId());

            CreateListLoaderCallbacks.restartLoader(delegate.getContext(), delegate.getLoaderManager(),
                    data.getBundle(), this);
        }
    }

    @Override
    public void onCreateListComplete(LoaderResult<LRCreateListResponseData> result) {
        CreateListLoaderCallbacks.destroyLoader(delegate.getLoaderManager());
        // An exception, an in-progress status or a non-zero error code all count as failure;
        // getData() is only read when no exception occurred.
        if (result.getException() != null || result.getData().getStatus() == LRStatusCode.IN_PROGRESS
                || result.getData().getErrorCode() != 0) {
            handleError(R.string.list_reg_create_list_failed);
        } else {
            String id = result.getData().getCreatedListId();
            // Passes the id of the newly created list on to the delegate's listSelected.
            delegate.listSelected(id);

        }
    }

    @Override
    public void onAddItemComplete(LoaderResult<LRServiceResponse> result) {
        AddListItemLoaderCallbacks.destroyLoader(delegate.getLoaderManager());
        // Success needs both no exception and error code 0; anything else takes the failure
        // branch, which passes the possibly null exception to the listener.
        if (result.getException() == null && result.getData().getErrorCode() == 0) {
            Toast.makeText(delegate.getContext(), R.string.list_reg_add_to_list_success, Toast.LENGTH_SHORT).show();
            // Subclass hook, called only on success and before the add-to-list listener is
            // notified.
            delegate.reportAddToList();
            // publish event
            if (delegate.mAddToListListener != null) {
                delegate.mAddToListListener.onAddToListComplete();
            }
        } else {
            Toast.makeText(delegate.getContext(), R.string.list_reg_add_to_list_failure, Toast.LENGTH_SHORT).show();
            if (delegate.mAddToListListener != null) {
                delegate.mAddToListListener.onAddToListError(result.getException());
            }
        }
        // Runs after either branch, so the progress dialog is dismissed whether or not the add
        // worked.
        delegate.removeProgressDialog();
        // Clearing the map and the selection ends the attempt; the next loadMyLists fills mListMap
        // again.
        delegate.mListMap = new HashMap<String, TargetListData>();
        delegate.mSelectedId = "";
    }

    /**
     * Shared failure path: shows the given string resource as a short toast and queues dismissal
     * of the progress dialog through the delegate's handler.
     */
    private void handleError(int error) {
        Toast.makeText(delegate.getContext(), error, Toast.LENGTH_SHORT).show();
        delegate.removeProgressDialog();
    }
}
