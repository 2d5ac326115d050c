/*
 * Shows the Google Play Services error dialog for a status code inside a DialogFragment, keeping
 * the status and request code in the fragment arguments so onCreateDialog can build the dialog
 * from them. showUnique removes an earlier instance under the same tag before showing, so a new
 * dialog replaces an old one. On attach it looks for an UnresolvedListener on the parent fragment,
 * or else the activity, and notifies it when the user cancels.
 */
package com.elvivik.android.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.elvivik.android.util.TypeUtils;

/**
 * A fragment to display an error dialog wrapping GooglePlayServicesUtil dialogs.
 */
public class PlayServicesErrorDialog extends DialogFragment {

    private static final String FRAGMENT_TAG = PlayServicesErrorDialog.class.getName();

    private static final String ARG_STATUS = "status";
    private static final String ARG_REQUEST_CODE = "request_code";

    private UnresolvedListener mUnresolvedListener;

    public static void showUnique(final FragmentManager fm,
                                  final PlayServicesErrorDialog fragment) {
        // Check if another dialog instance already exists.
        final PlayServicesErrorDialog existing
                = (PlayServicesErrorDialog) fm.findFragmentByTag(FRAGMENT_TAG);

        // Remove the existing instance if there is one.
        if (existing != null) {
            fm.beginTransaction().remove(existing).commit();
        }

        // The class name is the tag, so findFragmentByTag above finds this instance on the next
        // call.
        fragment.show(fm, FRAGMENT_TAG);
    }

    /**
     * Constructs a dialog for presenting/resolving GooglePlayServices errors.
     *
     * @param status One of the status codes from GooglePlayServicesUtil.
     * @return A DialogFragment.
     */
    public static PlayServicesErrorDialog newInstance(final int status,
                                                      final int requestCode) {
        final Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        args.putInt(ARG_REQUEST_CODE, requestCode);

        final PlayServicesErrorDialog dialog = new PlayServicesErrorDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Get the error code and retrieve the appropriate dialog
        final Bundle args = getArguments();

        final int status = args.getInt(ARG_STATUS);
        final int requestCode = (args.containsKey(ARG_REQUEST_CODE)) ? args.getInt(ARG_REQUEST_CODE)
                                                                     : 0;

        // The request code comes back with the result of any resolution the dialog starts, for
        // example 200 after an availability check.
        return GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        Object parent = getParentFragment();
        // A parent fragment takes precedence; the activity is used only when the dialog is not
        // nested.
        parent = (parent != null) ? parent : activity;

        mUnresolvedListener = TypeUtils.asOptionalType(parent, UnresolvedListener.class);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);

        // Only cancellation, such as back press or an outside touch, notifies the listener; a
        // listener that is null is skipped.
        if (mUnresolvedListener != null) {
            mUnresolvedListener.onGooglePlayServicesUnresolved();
        }
    }
}
