package com.lanvenix.http.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanvenix.http.R;

/**
 * <span class="note"><b>Dependencies:</b> the following resources in the project:
 * <ul>
 * <li>{@code R.string.no_data_error_msg}</li>
 * <li>{@code R.string.no_network_error_msg}</li>
 * <li>{@code R.string.retry_label}</li>
 * <li>{@code R.string.cancel_label}</li>
 * </ul>
 * </p>
 * <p>
 * Specific instances of a framework based dialog that optionally listen for retries and can be canceled.
 * </p>
 * 
 */
public class HttpErrorDialogFactory {

    // operations

    public static Dialog createNoDataDialog(Context context, HttpErrorDialogListener listener) {
        return createDialog(context, R.string.no_data_error_msg, listener);
    }

    public static Dialog createNoNetworkDialog(Context context, HttpErrorDialogListener listener) {
        return createDialog(context, R.string.no_network_error_msg, listener);
    }

    /**
     * One listener serves both buttons, and its onClick routes by button. With a null listener
     * both buttons only dismiss the dialog.
     */
    public static Dialog createDialog(Context context, int msgId, HttpErrorDialogListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setMessage(msgId);
        dialogBuilder.setPositiveButton(R.string.retry_label, listener);
        dialogBuilder.setNegativeButton(R.string.cancel_label, listener);

        return dialogBuilder.create();
    }

    /**
     * Callback for an error dialog action like a possible retry after a failed HTTP request.
     * 
     */
    public static class HttpErrorDialogListener implements DialogInterface.OnClickListener {

        /**
         * Both hooks do nothing by default, so a subclass overrides only the actions it needs.
         */
        public void onRetryClicked() {
            // override me
        }

        public void onCancelClicked() {
            // override me
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE: // retry was clicked
                onRetryClicked();

                break;
            case DialogInterface.BUTTON_NEGATIVE: // cancel was clicked
                onCancelClicked();

                break;
            default:
                break;
            }
        }
    }
}
