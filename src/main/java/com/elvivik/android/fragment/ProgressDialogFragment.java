/*
 * Progress dialog fragment whose title and message come from its arguments. A loader listener can
 * be attached, and it is told to unsubscribe when the fragment's view is destroyed.
 */
package com.elvivik.android.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elvivik.android.loaders.LoaderListener;

public class ProgressDialogFragment extends DialogFragment {

    protected static final String TITLE = "title";
    protected static final String MESSAGE = "message";

    public static ProgressDialogFragment newInstance(final String title, final String message) {
        final ProgressDialogFragment frag = new ProgressDialogFragment();
        frag.setArguments(createBundle(title, message));
        return frag;
    }

    private static Bundle createBundle(final String title, final String message) {
        final Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, message);
        return bundle;
    }

    public LoaderListener mCallbacks;


    public void attachCallback(final LoaderListener callbacks) {

        mCallbacks = callbacks;
    }


    @Override
    public ProgressDialog onCreateDialog(final Bundle savedInstanceState) {
        final String title = getArguments().getString(TITLE);
        final String message = getArguments().getString(MESSAGE);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Outside touches leave the dialog open, so only code or the back key ends it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, the dismiss listener is removed before super.onDestroyView
        // dismisses the dialog. This way a configuration change does not remove the fragment
        // itself through its dismiss callback.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
        // The listener is unsubscribed after the base teardown, and only when one was attached.
        if(mCallbacks != null){
            mCallbacks.unsubscribeListener();
        }
    }
}
