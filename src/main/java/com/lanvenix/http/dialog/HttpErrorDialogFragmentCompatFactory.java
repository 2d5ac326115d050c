package com.lanvenix.http.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanvenix.http.R;

/**
 * <span class="note"><b>Dependencies:</b> the support library and the following resources in the project:
 * <ul>
 * <li>{@code R.string.no_data_error_msg}</li>
 * <li>{@code R.string.no_network_error_msg}</li>
 * <li>{@code R.string.retry_label}</li>
 * <li>{@code R.string.cancel_label}</li>
 * </ul>
 * </p>
 * 
 */
public class HttpErrorDialogFragmentCompatFactory {

    // operations

    public static DialogFragment createNoDataDialog() {
        return HttpErrorDialogFragment.newInstance(R.string.no_data_error_msg);
    }

    public static DialogFragment createNoNetworkDialog() {
        return HttpErrorDialogFragment.newInstance(R.string.no_network_error_msg);
    }

    /**
     * Specific instances of a support library dialog fragment that pass retry and cancel actions to the hosting
     * activity, which must implement {@link HttpErrorDialogListener}.
     * 
     */
    public static class HttpErrorDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

        // operations

        /**
         * Creates the fragment with the message to be displayed.
         *
         * @param message
         *        given as a resource id
         */
        public static DialogFragment newInstance(int message) {
            // The message id goes into the arguments rather than a field, so it survives the
            // system recreating the fragment through the no-arg constructor.
            Bundle args = new Bundle();

            args.putInt("message", message);

            DialogFragment fragment = new HttpErrorDialogFragment();

            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle icicle) {
            // Fails as soon as the dialog is built, rather than on the first click, when the host
            // activity lacks the listener.
            if (!(getActivity() instanceof HttpErrorDialogListener)) {
                throw new ClassCastException(getActivity().getClass().getName() + " must implement HttpErrorDialogListener");
            }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogBuilder.setMessage(getArguments().getInt("message"));
            dialogBuilder.setPositiveButton(R.string.retry_label, this);
            dialogBuilder.setNegativeButton(R.string.cancel_label, this);

            return dialogBuilder.create();
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // The activity is looked up on every click, not cached, so a recreated activity gets
            // the callback. The cast holds because onCreateDialog checked it.
            HttpErrorDialogListener listener = (HttpErrorDialogListener) getActivity();

            // Only retry and cancel are dispatched. Any other button value is ignored.
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE: // retry was clicked
                listener.onRetryClicked();

                break;
            case DialogInterface.BUTTON_NEGATIVE: // cancel was clicked
                listener.onCancelClicked();

                break;
            }
        }
    }
}
