/*
 * Queues add-to-list UI work on a Handler and runs it against an AddToListDelegate. The delegate
 * posts messages carrying one of its message codes, and handleMessage calls the matching show or
 * dismiss method. Dialog arguments travel in the message's data bundle, built by the static create
 * methods, with the tag to dismiss stored under FRAGMENT_TAG. The delegate is held only weakly, so
 * messages that arrive after it has been collected are ignored.
 */
package com.elvivik.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvivik.android.data.listsandregistries.TargetListData;
import com.elvivik.android.fragment.listregistry.AddToListDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handler that manages UI tasks for Add To List flow
 */
class AddToListHandler extends Handler {

    /**
     * Bundle key for the tag of the dialog to dismiss; written by createDismissDialogBundle and
     * read for DISMISS_DIALOG.
     */
    private static final String FRAGMENT_TAG = "fragment_tag";

    /**
     * Weak, so pending messages do not keep the delegate reachable.
     */
    private WeakReference<AddToListDelegate> mComponentRef;

    public static Bundle createDismissDialogBundle(String fragmentTag) {
        Bundle b = new Bundle();
        b.putString( FRAGMENT_TAG, fragmentTag );
        return b;
    }

    public static Bundle createAddToListBundle(boolean showSignUp) {
        return AddToListDialog.createBundle(showSignUp);
    }

    public static Bundle createAddToListBundle(List<TargetListData> listItems, boolean hideShoppingList) {
        return AddToListDialog.createBundle(listItems, hideShoppingList);
    }

    public AddToListHandler(final AddToListDelegate component) {
        // Uses Handler's no-argument constructor, so it must be created on a thread with a Looper,
        // and its messages run on that thread.
        mComponentRef = new WeakReference<AddToListDelegate>(component);
    }

    @Override
    public void handleMessage(Message msg) {
        AddToListDelegate component = mComponentRef.get();

        if (component != null) {
            // Case values are the message codes of AddToListDelegate. Any other code is ignored.
            switch (msg.what) {
                case AddToListDelegate.SHOW_SIGN_IN: // show sign in
                    component.showSignIn();
                    break;
                case AddToListDelegate.SHOW_CREATE_ACCOUNT: // show create account
                    component.showCreateAccount();
                    break;
                case AddToListDelegate.SHOW_ADD_TO_LIST_DIALOG: // show add to list dialog
                    Bundle b = msg.getData();
                    if (b != null) {
                        component.showAddToList(b);
                    }
                    break;
                case AddToListDelegate.SHOW_CREATE_LIST_DIALOG: // show create list dialog
                    component.showCreateList();
                    break;
                case AddToListDelegate.DISMISS_DIALOG: // dismiss dialog
                    Bundle dismissBundle = msg.getData();
                    if (dismissBundle != null) {
                        component.dismissDialogFragment(dismissBundle.getString(FRAGMENT_TAG));
                    }
                    break;
                case AddToListDelegate.DISMISS_LOADER: // dismiss progress dialog
                    component.dismissProgressDialog();
                    break;
            }
        }
    }
}
