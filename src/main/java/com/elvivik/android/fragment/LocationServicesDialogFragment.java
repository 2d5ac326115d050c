/*
 * Shows an alert asking the user to enable location services and reports which button was pressed
 * to a target fragment. show() creates the dialog, sets the given fragment as its target with
 * request code 0, and tags it with the class's simple name. Both buttons route to onClick, which
 * passes the DialogInterface button constant (positive or negative) to the target if it implements
 * DialogButtonListener. If there is no target, or the target is another type, the press is
 * dropped, and the dialog still closes as alert buttons do.
 */
package com.elvivik.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elvivik.ui.R;

public class LocationServicesDialogFragment extends DialogFragment implements
        OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle(R.string.location_services_dialog_title)
                .setMessage(R.string.location_services_dialog_message)
                .setPositiveButton(
                        R.string.location_services_dialog_btn_enable, this)
                .setNegativeButton(
                        R.string.location_services_dialog_btn_cancel, this);
        return builder.create();
    }

    /**
     * An overridable method for handling clicks to the Enable and Cancel
     * buttons.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Fragment fragment = getTargetFragment();
        if (fragment != null && fragment instanceof DialogButtonListener) {
            final DialogButtonListener targetFragment = (DialogButtonListener) fragment;
            targetFragment.onDialogButtonPressed(which);
        }
    }

    /**
     * A convenience method for showing a location services dialog
     * 
     * @param manager
     *            the fragment manager
     * @param fragment
     *            the fragment notified of button presses
     */
    public static void show(FragmentManager manager, Fragment fragment) {

        final DialogFragment dialog = new LocationServicesDialogFragment();
        dialog.setTargetFragment(fragment, 0);
        dialog.show(manager, LocationServicesDialogFragment.class
                .getSimpleName());
    }

}
