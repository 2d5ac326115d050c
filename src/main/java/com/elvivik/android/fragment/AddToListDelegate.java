/*
 * Runs the add-to-list flow for a host fragment: it loads the signed-in user's lists, shows the
 * add-to-list dialog, reacts to the dialog's choices and starts list creation through an
 * AddToListCallbacks instance. Loader results and user choices do not touch the UI directly; they
 * post message codes to an AddToListHandler, which calls back into the package-private show and
 * dismiss methods here. State shared with the callbacks lives in the protected fields: the chosen
 * list name and hide flag, the loaded account, the map of lists by id and the selected id.
 * mFragment must be set before any method that needs a context, loader manager or child fragment
 * manager.
 */
package com.elvivik.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.widget.Toast;

import com.elvivik.android.data.account.AccountData;
import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.listsandregistries.LRStatusCode;
import com.elvivik.android.data.listsandregistries.LRTargetListSummaryResponseData;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.listsandregistries.TargetListData;
import com.elvivik.android.fragment.account.CreateAccountFragment;
import com.elvivik.android.fragment.listregistry.AddToListDialog;
import com.elvivik.android.fragment.listregistry.AddToListDialogListener;
import com.elvivik.android.fragment.listregistry.ListRegSignInFragment;
import com.elvivik.android.fragment.listregistry.ListSubmitListener;
import com.elvivik.android.fragment.products.ProductLoadingDialogFragment;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.account.ProfileLoaderCallbacks;
import com.elvivik.android.loaders.listregistry.ListRegistryFindArgs;
import com.elvivik.android.loaders.listregistry.ListSummaryListener;
import com.elvivik.android.loaders.listregistry.ListSummaryLoaderCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Manages the bookkeeping of the add to list process.
 */
public abstract class AddToListDelegate
        implements AddToListDialogListener, ListSubmitListener, ListSummaryListener {

    private static final String TAG = LogUtils.getLogTag(AddToListDelegate.class);

    /**
     * Message codes; AddToListHandler.handleMessage switches on them.
     */
    static final int SHOW_SIGN_IN = 0;
    static final int DISMISS_LOADER = 2;
    static final int SHOW_ADD_TO_LIST_DIALOG = 3;
    static final int DISMISS_DIALOG = 4;
    /**
     * The six codes are distinct values from 0 to 5, and the handler's switch depends on them
     * staying unique.
     */
    static final int SHOW_CREATE_ACCOUNT = 1;
    static final int SHOW_CREATE_LIST_DIALOG = 5;

    /**
     * Tags under which dialogs are added to the child fragment manager; looking them up by tag
     * lets the code find, reuse or dismiss an existing instance.
     */
    private static final String ADD_TO_LIST_FRAGMENT_TAG = "addItemDialog";
    protected static final String CREATE_LIST_FRAGMENT_TAG = "newListDialog";
    private static final String PROGRESS_FRAGMENT_TAG = "ProgressFragment";

    /**
     * Host fragment; every context, string, loader manager and child fragment manager access goes
     * through it, so it must be set before use.
     */
    protected Fragment mFragment;
    protected NavigationListener mNavigationListener;
    protected AccountData mAccountData;
    AddToListListener mAddToListListener;
    AddToListActionListener mOnAddToListActionListener;

    /**
     * Lists from the last summary load, keyed by list id; rebuilt on each load and replaced by an
     * empty map after each add attempt.
     */
    protected HashMap<String, TargetListData> mListMap = new HashMap<String, TargetListData>();
    /**
     * Built with this delegate so it can read and write the fields here when loader results
     * arrive.
     */
    protected AddToListCallbacks mListener = new AddToListCallbacks(this);
    /**
     * An empty string means no list is selected; it is reset to this after each add attempt.
     */
    protected String mSelectedId = "";

    protected String mListName;
    protected boolean mHideList;
    /**
     * Final, so posted messages and removeAllCallbacks always act on the same handler.
     */
    protected final AddToListHandler mAddToListHandler = new AddToListHandler(this);
    protected boolean mHideShoppingList;

    /**
     * Called by AddToListCallbacks after a successful add, before the add-to-list listener is
     * told.
     */
    protected abstract void reportAddToList();
    /**
     * When true, every list and registry is offered; when false, only lists of the OTHER event
     * type are kept, and the loading text changes to match.
     */
    protected abstract boolean showAllListsAndRegistries();

    public void setNavigationListener(NavigationListener nl) {
        mNavigationListener = nl;
    }

    public void setOnAddToListListener(AddToListListener l) {
        mAddToListListener = l;
    }

    public void setOnAddToListActionListener(AddToListActionListener l) {
        mOnAddToListActionListener = l;
    }

    /**
     * Invoked from the handler when a SHOW_CREATE_LIST_DIALOG message is processed.
     */
    abstract void showCreateList();

    /**
     * Load the currently logged in users's lists and registries via a loader
     * @param hideShoppingList indicates whether or not to hide the default list.
     */
    public void loadMyLists(boolean hideShoppingList) {
        // Saved so onListSummaryLoaded can put it in the dialog bundle once the lists arrive.
        mHideShoppingList = hideShoppingList;
        Bundle bundle = ListRegistryFindArgs.buildFindByOwnerId(AuthHolder.getProfileId());
        ListSummaryLoaderCallbacks loaderCallbacks = ListSummaryLoaderCallbacks.restartLoader(getContext(), getLoaderManager(),
                bundle, this);
        // The progress dialog that is shown is handed the loader callbacks through attachCallback.
        showProgressDialog(showAllListsAndRegistries()
                ? getString(R.string.list_reg_loading_lists_and_reg) : getString(R.string.list_reg_loading_lists))
                .attachCallback(loaderCallbacks);
    }

    @Override
    public void onListSummaryLoaded(LoaderResult<LRTargetListSummaryResponseData> result) {
        // Dismissal is queued first, so the progress dialog goes away on every outcome, including
        // both early returns below.
        Message.obtain(mAddToListHandler, DISMISS_LOADER).sendToTarget();
        ListSummaryLoaderCallbacks.destroyLoader(getLoaderManager());

        if (result.getException() != null) {
            Toast.makeText(getContext(), getString(R.string.list_reg_cannot_load_lists), Toast.LENGTH_SHORT).show();
            return;
        }

        LRTargetListSummaryResponseData data = result.getData();

        // An in-progress status is treated like a load failure: a toast, a log entry and no
        // dialog.
        if (data.getStatus() == LRStatusCode.IN_PROGRESS) {
            Toast.makeText(getContext(), getString(R.string.list_reg_cannot_load_lists), Toast.LENGTH_SHORT).show();
            LogUtils.LOGD(TAG, "List/Reg add to list failed with status in-progress");
            return;
        }

        List<TargetListData> targetLists = null;

        if (showAllListsAndRegistries()) {
            targetLists = data.getTargetLists();
        } else {
            // Keeps only lists whose event type equals that of ListRegistryType.OTHER; for
            // example, with three lists of which one has that type, the dialog gets one entry.
            String eventType = ListRegistryType.OTHER.getEventType();
            targetLists = new ArrayList<TargetListData>();
            for (TargetListData list : data.getTargetLists()) {
                if (eventType.equals(list.getEventType())) {
                    targetLists.add(list);
                }
            }
        }

        // A fresh map replaces the old one; if two lists share an id, the later one wins.
        mListMap = new HashMap<String, TargetListData>();
        for (TargetListData list : targetLists) {
            mListMap.put(list.getListId(), list);
        }

        // The dialog is shown through the handler, with the filtered lists and the shopping-list
        // flag saved by loadMyLists.
        Message msg = Message.obtain(mAddToListHandler, SHOW_ADD_TO_LIST_DIALOG);
        msg.setData(AddToListHandler.createAddToListBundle(targetLists, mHideShoppingList));
        msg.sendToTarget();
    }

    @Override
    public void createNewListSelected() {
        // Only posts the request; showCreateList runs when the handler processes it.
        Message.obtain(mAddToListHandler, SHOW_CREATE_LIST_DIALOG).sendToTarget();

    }

    @Override
    public void createAccountSelected() {
        // Sign-in and create-account choices both reach the action listener through its single
        // method, before navigation is posted.
        if (mOnAddToListActionListener != null) {
            mOnAddToListActionListener.onAddToListSignInAction();
        }
        Message.obtain(mAddToListHandler, SHOW_CREATE_ACCOUNT).sendToTarget();
    }

    @Override
    public void signInSelected() {
        if (mOnAddToListActionListener != null) {
            mOnAddToListActionListener.onAddToListSignInAction();
        }
        Message.obtain(mAddToListHandler, SHOW_SIGN_IN).sendToTarget();

    }

    protected Context getContext() {
        // Returns the host fragment's activity, which is null while the fragment is not attached.
        return mFragment.getActivity();
    }

    protected String getString(int resId) {
        return mFragment.getString(resId);
    }

    protected LoaderManager getLoaderManager() {
        return mFragment.getLoaderManager();
    }

    protected FragmentManager getChildFragmentManager() {
        return mFragment.getChildFragmentManager();
    }

    @Override
    public void listSubmitted(String listName, boolean hideList) {
        // Starts list creation: the profile load feeds onProfileLoadComplete in
        // AddToListCallbacks, which later reads mListName and mHideList.
        showProgressDialog(getString(R.string.adding_item_to_list));
        // The profile loader is keyed by the user id from the current auth, unlike loadMyLists,
        // which uses AuthHolder's profile id.
        String profileId = Auth.getUserId(AuthHolder.getAuth());
        ProfileLoaderCallbacks.restartLoader(getContext(), getLoaderManager(), profileId, mListener);
        mListName = listName;
        mHideList = hideList;
    }

    private ProductLoadingDialogFragment showProgressDialog(String description) {
        // ProductLoadingDialogFragment is used here as a generic loading progress bar
        String title = "";
        boolean modal = false;

        ProductLoadingDialogFragment progressFragment
                = ProductLoadingDialogFragment.newInstance(title, description, modal);
        // Added under PROGRESS_FRAGMENT_TAG so that dismissProgressDialog can find it later.
        progressFragment.show(getChildFragmentManager(), PROGRESS_FRAGMENT_TAG);
        return progressFragment;
    }

    void dismissProgressDialog() {
        DialogFragment progressFragment
                = (DialogFragment)getChildFragmentManager().findFragmentByTag(PROGRESS_FRAGMENT_TAG);
        // Does nothing when no progress dialog is present; dismissAllowingStateLoss avoids the
        // exception a plain dismiss can throw after state is saved.
        if (progressFragment != null) {
            progressFragment.dismissAllowingStateLoss();
        }
    }

    void removeProgressDialog() {
        // Posts DISMISS_LOADER rather than dismissing directly, so the dismissal runs when the
        // handler processes its queue.
        Message.obtain(mAddToListHandler, DISMISS_LOADER).sendToTarget();
    }

    /** Removes all pending messages and callbacks of the handler */
    public void removeAllCallbacks() {
        // A null token makes Handler remove every pending message and callback, so any queued
        // dialog or navigation actions are dropped.
        mAddToListHandler.removeCallbacksAndMessages(null);
    }

    /** Removes pending messages and dismisses the add to list and create list dialogs */
    public void reset() {
        // Pending messages are removed first and the two dismiss requests are posted after that,
        // so they survive this call and run later.
        removeAllCallbacks();
        dismissDialogFragmentForSignUpIfNecessary();
        dismissCreateListDialogFragmentIfNecessary();
    }

    public void showDialogFragmentForSignUp(boolean showSignUp) {
        // Uses the same SHOW_ADD_TO_LIST_DIALOG path as a list load, but with a bundle built from
        // the showSignUp flag instead of lists.
        Message msg = Message.obtain(mAddToListHandler, SHOW_ADD_TO_LIST_DIALOG);
        msg.setData(AddToListHandler.createAddToListBundle(showSignUp));
        msg.sendToTarget();
    }

    public void dismissDialogFragmentForSignUpIfNecessary() {
        Message msg = Message.obtain(mAddToListHandler, DISMISS_DIALOG);
        msg.setData(AddToListHandler.createDismissDialogBundle(ADD_TO_LIST_FRAGMENT_TAG));
        msg.sendToTarget();
    }

    public void dismissCreateListDialogFragmentIfNecessary() {
        Message msg = Message.obtain(mAddToListHandler, DISMISS_DIALOG);
        msg.setData(AddToListHandler.createDismissDialogBundle(CREATE_LIST_FRAGMENT_TAG));
        msg.sendToTarget();
    }

    void showAddToList(Bundle args) {
        FragmentManager fm = getChildFragmentManager();
        AddToListDialog dialog = (AddToListDialog) fm.findFragmentByTag(ADD_TO_LIST_FRAGMENT_TAG);
        // A dialog already under this tag is left as it is, so repeated requests do not stack a
        // second dialog, and its arguments are not updated.
        if (dialog == null) {
            dialog = AddToListDialog.newInstance(args);

            // can cause IllegalStateException: Can not perform this action inside of onSaveInstanceState
            // in the dialog show method.
            try {
                // If the host's state is already saved, the exception is caught and logged and no
                // dialog appears.
                dialog.show(fm, ADD_TO_LIST_FRAGMENT_TAG);
            } catch (IllegalStateException ise) {
                LogUtils.LOGD(TAG, "Cannot show list dialog after onSaveInstanceState");
            }
        }
    }

    void showSignIn() {
        ListRegSignInFragment detail = ListRegSignInFragment.newInstance();
        // Needs mNavigationListener to have been set through setNavigationListener.
        mNavigationListener.showFragment(detail);
    }

    void showCreateAccount() {
        CreateAccountFragment detail = CreateAccountFragment.newInstance();
        mNavigationListener.showFragment(detail);
    }

    /**
     * Shared by both dismiss requests; a tag with no matching fragment is ignored.
     */
    void dismissDialogFragment(String tag) {
        FragmentManager fm = getChildFragmentManager();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        if(fragment != null){
            fragment.dismissAllowingStateLoss();
        }
    }
}
